/*
 * An Android activity that shows a three-page pager, where each page is a grid of animal pictures.
 * Tapping a picture plays that animal's sound and shows its name in a shared label, and the label
 * clears five seconds after the latest tap. The pager adapter builds the pages with the inflater
 * set in onCreate. All pages share one MediaPlayer, which each tap replaces. The back button
 * closes the activity only when pressed twice within four seconds.
 */
package com.lorrezo.happyfunkidsgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.soundsforkids.R;

//main android class, inflates activity and creates adapters
public class SoundsForKidsActivity extends Activity
{

    final String TAG = "DEBUG";
    /**
     * The number of pages the pager reports; instantiateItem builds grids for positions 0, 1 and
     * 2.
     */
    private static int NUM_AWESOME_VIEWS = 3;

    private AwesomePagerAdapter awesomeAdapter;
    private ViewPager awesomePager;
    LayoutInflater inflater;
    private Context context;
    /**
     * The player for the most recent tap. Each tap stops and releases the previous player before
     * creating a new one, and onDestroy releases the last one.
     */
    MediaPlayer soundPlayer;
    /**
     * Created with the activity, it runs the delayed label clear; playSoundAndSetText removes its
     * pending callbacks before posting a new one.
     */
    private Handler mHandler = new Handler();
    /**
     * The time in milliseconds of the back press that showed the exit hint. It starts at 0, so the
     * first press only shows the hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Kept so that the closing back press can cancel the hint if it is still visible.
     */
    private Toast toast;

    /**
     * Called when the activity is created
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The adapters use this context to create views and players.
        context = this;

        // instantiateItem uses the inflater field, so it must be set before the pager builds any
        // page.
        awesomeAdapter = new AwesomePagerAdapter();
        awesomePager = (ViewPager)findViewById(R.id.awesomepager);
        awesomePager.setAdapter(awesomeAdapter);

        //used to set up the grid views
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

        @Override
    public void onAttachedToWindow() {
            // Only before 4.0: later versions throw when the type changes after the window is added.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
            }
            super.onAttachedToWindow();
    }

        @Override
        protected void onDestroy()
        {
            // The last tapped sound stops and its player is freed when the app closes.
            if(soundPlayer != null)  { soundPlayer.release(); }
            super.onDestroy();
        }
        
        @Override
        public void onBackPressed() 
        {
        	// A press closes the app only if the previous hint was shown within the last 4000 ms.
        	// For example, a hint at 10,000 ms followed by a press at 12,500 ms fails the test
        	// because 10,000 is not below 8,500, so the app closes. A press at 15,000 ms passes
        	// the test because 10,000 is below 11,000, so it shows the hint again and restarts the
        	// window.
        	if(lastBackPressTime < System.currentTimeMillis() - 4000) 
        	{
        		toast = Toast.makeText(this, "Press back again to close this app", 4000);
        		toast.show();
        		lastBackPressTime = System.currentTimeMillis();
        	} 
        	else 
        	{
        		if(toast != null)  { toast.cancel(); } 
        		super.onBackPressed();
        	}
        }
    
    /**
     * Supplies one ImageView per drawable id, indexed by grid position. Its array must line up
     * with the sound and name arrays that instantiateItem passes to the click handler.
     */
    public class ImageAdapter extends BaseAdapter
    {
        private Integer mThumbSize;
        private Context mContext;

        public ImageAdapter(Context c, Integer[] imageList)
        {
            mContext = c;
            mThumbIds = imageList;

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        public int getCount()
        {
            return mThumbIds.length;
        }

        /**
         * Every position returns a null item and an id of 0; the click handler uses only the
         * position passed to onItemClick.
         */
        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView imageView;
            // A recycled view from the grid is reused and only its image changes. New views get
            // adjusted bounds and center-crop scaling.
            if (convertView == null)
            {
                imageView = new ImageView(mContext);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            else
            {
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(mThumbIds[position]);
            return imageView;
        }

        private Integer[] mThumbIds;
    }

    //creates the paging used to move through views
    private class AwesomePagerAdapter extends PagerAdapter
    {
        public int getCount()
        {
            return NUM_AWESOME_VIEWS;
        }

        /**
         * Each grid position inflates the same grid layout, sets its title, binds its own
         * pictures, and routes clicks to playSoundAndSetText with its own sound and name arrays.
         * Each page is added to the pager, and the view returned here is the key that destroyItem
         * and isViewFromObject receive.
         */
        public Object instantiateItem(View collection, int position)
        {
            View addedView = null;

            //create a grid instance
            if (position == 0)
            {
                View gridPage = inflater.inflate(R.layout.grid, null);
                GridView gridview = (GridView) gridPage.findViewById(R.id.gridview1);
                TextView tv = (TextView) gridPage.findViewById(R.id.viewLabel);
                tv.setText("Farm Animals");

                // The three arrays are parallel: index i of imageIds, soundIds and itemNames
                // describes the same animal. For example, index 3 is the cow picture, the cow
                // sound and "Cow". Any edit must keep their order and length the same, because the
                // tapped position indexes all three.
                final Integer[] imageIds = new Integer[] {R.drawable.goat, R.drawable.chicken, R.drawable.duck, R.drawable.cow, R.drawable.dog, R.drawable.horse, R.drawable.kitten, R.drawable.pig, R.drawable.sheep};

                final Integer[] soundIds = new Integer[] { R.raw.goat, R.raw.chicken, R.raw.duck, R.raw.cow, R.raw.dog, R.raw.horse, R.raw.kitten, R.raw.pig, R.raw.sheep };

                final String[] itemNames = new String[] { "Goat", "Chicken", "Duck", "Cow", "Dog", "Horse", "Kitten", "Pig", "Sheep"};
                
                gridview.setAdapter(new ImageAdapter(context, imageIds));

                // The arrays are final so that the anonymous listener can capture them.
                gridview.setOnItemClickListener(new OnItemClickListener() 
                {
                                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
                                                    {
                                                        playSoundAndSetText(v, position, itemNames, soundIds);
                                                    }
                                                });

                ((ViewPager)collection).addView(gridPage,0);       
                addedView = gridPage;
            }           

            //create a grid instance
            else if (position == 1)
            {
                View gridPage = inflater.inflate(R.layout.grid, null);
                GridView gridview = (GridView) gridPage.findViewById(R.id.gridview1);
                TextView tv = (TextView) gridPage.findViewById(R.id.viewLabel);
                tv.setText("Wild Animals");
                
                final Integer[] imageIds = new Integer[] {R.drawable.frog, R.drawable.snake, R.drawable.tiger, R.drawable.elephant, R.drawable.bear, R.drawable.lion, R.drawable.eagle, R.drawable.chimp, R.drawable.seal};

                final Integer[] soundIds = new Integer[] { R.raw.frog, R.raw.snake, R.raw.tiger, R.raw.elephant, R.raw.bear, R.raw.lion, R.raw.eagle, R.raw.chimp, R.raw.seal };

                final String[] itemNames = new String[] { "Frog", "Snake", "Tiger", "Elephant", "Bear", "Lion", "Eagle", "Chimp", "Seal"};
                
                gridview.setAdapter(new ImageAdapter(context, imageIds));

                gridview.setOnItemClickListener(new OnItemClickListener() 
                {
                                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
                                                    {
                                                        playSoundAndSetText(v, position, itemNames, soundIds);
                                                    }
                                                });
                ((ViewPager)collection).addView(gridPage,0);       
                // A text view is added as a second child at index 1 and stored in the grid page's
                // tag, so destroyItem can remove it together with the page.
                TextView dummyPage = new TextView(context);
                dummyPage.setText("Page # " + position + " not finished yet, don't mind the mess...");
                dummyPage.setTextColor(Color.BLACK);
                dummyPage.setTextSize(30);
                ((ViewPager)collection).addView(dummyPage,1);      
                gridPage.setTag(dummyPage);
                addedView = gridPage;
            } 

            //create a grid instance
            else if (position == 2)
            {
                View gridPage = inflater.inflate(R.layout.grid, null);
                GridView gridview = (GridView) gridPage.findViewById(R.id.gridview1);
                TextView tv = (TextView) gridPage.findViewById(R.id.viewLabel);
                tv.setText("More Animals!");
                
                final Integer[] imageIds = new Integer[] {R.drawable.turkey, R.drawable.wolf, R.drawable.dolphin, R.drawable.squirrel, R.drawable.alligator, R.drawable.owl, R.drawable.hyena, R.drawable.camel, R.drawable.parrot};

                final Integer[] soundIds = new Integer[] { R.raw.turkey, R.raw.wolf, R.raw.dolphin, R.raw.squirrel, R.raw.alligator, R.raw.owl, R.raw.hyena, R.raw.camel, R.raw.parrot };

                final String[] itemNames = new String[] { "Turkey", "Wolf", "Dolphin", "Squirrel", "Alligator", "Owl", "Hyena", "Camel", "Parrot"};
                
                gridview.setAdapter(new ImageAdapter(context, imageIds));

                gridview.setOnItemClickListener(new OnItemClickListener() 
                {
                                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
                                                    {
                                                        playSoundAndSetText(v, position, itemNames, soundIds);
                                                    }
                                                });
                ((ViewPager)collection).addView(gridPage,0);       
                TextView dummyPage = new TextView(context);
                dummyPage.setText("Page # " + position + " not finished yet, don't mind the mess...");
                dummyPage.setTextColor(Color.BLACK);
                dummyPage.setTextSize(30);
                ((ViewPager)collection).addView(dummyPage,1);      
                gridPage.setTag(dummyPage);
                addedView = gridPage;
            } 
            else
            {
                // For any position other than 0, 1 or 2, only a text page is added and returned,
                // with no tag.
                TextView dummyPage = new TextView(context);
                dummyPage.setText("Page # " + position + " not finished yet, don't mind the mess...");
                dummyPage.setTextColor(Color.BLACK);
                dummyPage.setTextSize(30);
                ((ViewPager)collection).addView(dummyPage,0);       
                addedView = dummyPage;
            }

            return addedView;
        }



        //helper function to play the sound, and set the name of the object pressed
        protected void playSoundAndSetText(View v, int position, String[] itemNames, Integer[] soundIds)
        {
            try
            {
                // Stopping and releasing the previous player first means at most one player exists
                // at a time and its resources are freed.
                if(soundPlayer != null)
                {
                    soundPlayer.stop();
                    soundPlayer.release();
                }

                // MediaPlayer.create returns null if the resource cannot be prepared. The start
                // call then throws into the empty catch, so playback is skipped but the name below
                // is still shown.
                soundPlayer = MediaPlayer.create(context, soundIds[position]);	
                soundPlayer.start();
            }

            catch(Exception e)
            {

            }

            // The label is looked up through the activity, not the page, so a single label shows
            // names from all three grids.
            TextView actionLabel = (TextView) findViewById(R.id.actionLabel);
            actionLabel.setText(itemNames[position]);
            actionLabel.setVisibility(View.VISIBLE);

            // The label is cleared 5 s after the latest tap. An earlier tap's pending clear is
            // removed, so it cannot clear a newer label sooner.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable()
                                 {
                                     public void run() 
                                     {
                                         // The label is looked up again when the delayed task
                                         // runs, then emptied and hidden.
                                         TextView actionLabel = (TextView) findViewById(R.id.actionLabel);
                                         actionLabel.setText("");
                                         actionLabel.setVisibility(View.GONE);
                                     }}, 5000);
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager)collection).removeView((View)view);
            // Pages 1 and 2 keep their placeholder in the page's tag: it is removed with the page.
            if(((View)view).getTag() != null)  { ((ViewPager)collection).removeView((View)((View)view).getTag()); }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches when it is the same view object that instantiateItem returned.
            return view == object;
        }

        @Override
        public void finishUpdate(View view) {}

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        /**
         * Returning null saves no pager state, and restoreState ignores whatever it receives, so
         * the pages are rebuilt from the fixed arrays.
         */
        @Override
        public Parcelable saveState() 
        {
            return null;
        }

        @Override
        public void startUpdate(View view) {}

    }
}
