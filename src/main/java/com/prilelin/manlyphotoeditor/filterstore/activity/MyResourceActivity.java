/*
 * Shows the user's own sticker resources as six swipeable pages, one per entry of
 * STICKER_TYPE_ARRAY, with an icon tab strip kept in step with the pager. onCreate reads the start
 * page and store entrance from the intent and calls initPages, which inflates each MyStickerPage,
 * gives it its type, then wires the adapter, tabs and icons in that order. A later initPages call,
 * from onPermissionsGranted, only reloads the pages' data. Pause, activity results, sticker
 * install and uninstall, and destroy are passed on to every page in the shared pages list. A
 * result coming back under request code 1002 with result code 123 is relayed to this activity's
 * caller before it finishes.
 */
package com.prilelin.manlyphotoeditor.filterstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.extra.util.ActivityResultHelper;
import com.prilelin.manlyphotoeditor.filterstore.sticker.MyStickerPage;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.gallery.view.ImagePagerAdapter;
import com.prilelin.manlyphotoeditor.image.PreViewPager;
import com.prilelin.manlyphotoeditor.store.module.StoreNetUtil;
import com.prilelin.manlyphotoeditor.theme.ZipInstalledNotifyActivity;

import java.util.ArrayList;
import java.util.List;

public class MyResourceActivity extends ZipInstalledNotifyActivity {
    
	public static final String CACHE_ALL_FILTER = "cache_all_filter";
    
    public final static int PAGE_FILTER = 0;
    public final static int PAGE_STICKER = 1;
    public final static int PAGE_PIP = 2;
    public final static int PAGE_TEMPLET = 3;


    /**
     * Sticker type ids handed to each page as a string; they are not page positions, since page
     * order comes from STICKER_TYPE_ARRAY, where FACE (6) is page 0 and BACK_MUSCLE (1) is page 5.
     */
    public final static int FACE = 6;
    public final static int TATTOO = 4;

    public final static int ABS = 2;
    public final static int PECS = 5;
    public final static int BICEP = 3;
    public static final int BACK_MUSCLE = 1;



    /**
     * Sticker types in page order. Index i here is page i in initPages and tab i in
     * setUpTabIcons, so reordering one means reordering all three.
     */
    public final static int[] STICKER_TYPE_ARRAY = new int[] {
            FACE, TATTOO, ABS, PECS, BICEP,BACK_MUSCLE,
            
    };
    
    //viewpager
    private ArrayList<View> pages;
    protected ImagePagerAdapter pagerAdapter;
    protected PreViewPager viewPager;
    /**
     * Index of the visible page, written both by tab selection and by swipes, so either control
     * keeps it current.
     */
    protected int currentPage = 0;
    //tab
    protected TabLayout tabLayout;
    private MyStickerPage pecsPage;
    private MyStickerPage backPage;

    /**
     * Created on the first pay call and reused after that; onDestroy releases it only if it was
     * ever created.
     */
    private ActivityResultHelper payHelper;
    /**
     * Registered with ActivityResultHelper in onCreate and removed again in onDestroy.
     */
    private ActivityResultHelper.ExtraStateListener extraListener = new ActivityResultHelper.ExtraStateListener() {};
    private MyStickerPage bicepPage;
    private MyStickerPage facePage;
    private MyStickerPage tattooPage;
    private MyStickerPage absPage;

    /**
     * Store entrance from the starting intent, -1 when the caller gave none; read through
     * getStoreEntrance.
     */
    private int storeEntrance;
    
	private View headerLayout;
	private ImageView backButton;
	private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initPages, whose findViewById calls need this layout.
        setContentView(R.layout.bx);
        EventTracker.trackEvent("fstore_my");

        Intent intent = getIntent();
        // Defaults to 1, the tattoo page in STICKER_TYPE_ARRAY order, when the caller sends no
        // start page.
        currentPage  = intent.getIntExtra("extra_first_page", 1);
        storeEntrance  = intent.getIntExtra("extra_store_entrance", -1);
        initPages();
        ActivityResultHelper.addListener(extraListener);

        StoreNetUtil.getInstance().uploadUserFilters();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// Every entry in pages is a MyStickerPage, so the cast holds; each one gets updateLocalNum
		// whenever the activity pauses.
		for (int i = 0; i < pages.size(); i++) {
			View v = pages.get(i);
			((MyStickerPage) v).updateLocalNum();
		}
	}
    
    private void initPages() {
		// Pages already built only load their data, which waits for the storage permission.
		if (pages != null) {
			// Each page gets its type again and reloads; since onCreate always builds the list,
			// any later call, such as from onPermissionsGranted, takes this branch.
			for (int i = 0; i < pages.size(); i++) {
				((MyStickerPage) pages.get(i)).setTypeAndLoadData(String.valueOf(STICKER_TYPE_ARRAY[i]));
			}
			return;
		}
		headerLayout = findViewById(R.id.j1);
		backButton = (ImageView) findViewById(R.id.jf);
		// The back arrow finishes with RESULT_OK and an empty intent, the same result the hardware
		// back key produces in onKeyDown.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		titleView = (TextView) findViewById(R.id.jh);
		
        viewPager = (PreViewPager) findViewById(R.id.px);
		tabLayout = (TabLayout) findViewById(R.id.y1);
		// Tab taps move the pager with a smooth scroll; the pager's own listener below handles
		// swipes.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabUnselected(TabLayout.Tab arg0) {
			}
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				currentPage = tab.getPosition();
				viewPager.setCurrentItem(currentPage, true);
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab arg0) {
			}
		});
		
		// The capacity of 13 only presizes the list; six pages are added below.
		pages = new ArrayList<View>(13);


        //脸部
        LayoutInflater inflater = getLayoutInflater();
        // Every page inflates the same layout with no parent and gets its type as a string, so
        // FACE becomes "6".
        facePage = (MyStickerPage) inflater.inflate(R.layout.ea,null,false);
        facePage.setTypeAndLoadData(String.valueOf(FACE));
        pages.add(facePage);

        //纹身
        tattooPage = (MyStickerPage) inflater.inflate(R.layout.ea,null,false);
        tattooPage.setTypeAndLoadData(String.valueOf(TATTOO));
        pages.add(tattooPage);

        //腹肌
        absPage = (MyStickerPage) inflater.inflate(R.layout.ea,null,false);
        absPage.setTypeAndLoadData(String.valueOf(ABS));
        pages.add(absPage);


        //胸肌
        pecsPage = (MyStickerPage) inflater.inflate(R.layout.ea,null,false);
        pecsPage.setTypeAndLoadData(String.valueOf(PECS));
        pages.add(pecsPage);

        //二头肌
        bicepPage = (MyStickerPage) inflater.inflate(R.layout.ea,null,false);
        bicepPage.setTypeAndLoadData(String.valueOf(BICEP));
        pages.add(bicepPage);

        //背肌
        backPage = (MyStickerPage) inflater.inflate(R.layout.ea,null,false);
        backPage.setTypeAndLoadData(String.valueOf(BACK_MUSCLE));
        pages.add(backPage);


        // The pages list goes to the adapter in the order the pages were added above.
        pagerAdapter = new ImagePagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Swipes update currentPage here; setupWithViewPager keeps the selected tab
                // matching the pager.
                currentPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
		
		// Creates one tab per adapter page. It must come after setAdapter and before
		// setUpTabIcons, which calls getTabAt(i). That call returns null, and the next call
		// throws, if the tab does not exist.
		tabLayout.setupWithViewPager(viewPager);

        setUpTabIcons();
        // The caller's first page is shown (the tab listener has reset currentPage to 0 by now).
        viewPager.setCurrentItem(getIntent().getIntExtra("extra_first_page", 1), false);
        // Runs once all views exist, so the theme reaches the finished header, pager and tabs.
        onThemeChanged();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Pages see the result first; the first one whose dealOnActivityResult returns true
    	// consumes it, and the relay below is skipped.
    	for (int i = 0; i < pages.size(); i++) {
            MyStickerPage view = (MyStickerPage) pages.get(i);
            if (view != null && view.dealOnActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    	
    	// Name, package name and return type (-1 if absent) are copied into a fresh intent,
    	// returned with the same code 123, and then the activity finishes.
    	if (requestCode == 1002 && resultCode == 123 ) {
    		 Intent intent = new Intent();
             String name = data.getStringExtra("extra_name");
             String pkgName = data.getStringExtra("extra_package_name");
             int resultType = data.getIntExtra("extra_return_type", -1);
             intent.putExtra("extra_name", name);
             intent.putExtra("extra_package_name", pkgName);
             intent.putExtra("extra_return_type", resultType);
             setResult(123, intent);
             finish();
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addListener call made in onCreate.
        ActivityResultHelper.removeListener(extraListener);
        if (payHelper != null) {
        	payHelper.release();
        }

        // Releases each of the six pages that initPages built during onCreate.
        facePage.destory();
        tattooPage.destory();
        absPage.destory();
        pecsPage.destory();
        bicepPage.destory();
        backPage.destory();


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK and finishes, but the key still goes on to super, whose result is
        // returned; other keys go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public void payCoin(ExtraNetBean extra) {
    }
    
    /**
     * The helper is built on the first purchase and kept for later ones until onDestroy releases
     * it.
     */
    public void pay(ExtraNetBean extra) {
        if (payHelper == null) {
        	payHelper = new ActivityResultHelper(this);
        }
        payHelper.pay(extra);
    }
    @Override
    public void onColorChanged() {
    	super.onColorChanged();
    }
    
    @Override
    public void onThemeChanged() {
    	super.onThemeChanged();
    }

    /**
     * After the base class handles the event, every page receives the package, not only the
     * visible one.
     */
    @Override
    public void onStickerUninstalled(String pkg, boolean installedApk) {
        super.onStickerUninstalled(pkg, installedApk);
		for (int i = 0; i < pages.size(); i++) {
			View v = pages.get(i);
			((MyStickerPage) v).dealUninstall(pkg);
		}
    }

    /**
     * Like uninstall: the base class runs first, then every page is told about the package.
     */
    @Override
    public void onStickerInstalled(String pkg, boolean installedApk) {
        super.onStickerInstalled(pkg, installedApk);
		for (int i = 0; i < pages.size(); i++) {
			View v = pages.get(i);
			((MyStickerPage) v).dealInstall(pkg);
		}
    }

    @Override
    public void onTempletInstalled(String pkg) {
        super.onTempletInstalled(pkg);


    }

    @Override
    public void onTempletUninstalled(String pkg) {
        super.onTempletUninstalled(pkg);

    }

    public int getStoreEntrance() {
        return storeEntrance;
    }

    /**
     * Tab i gets the icon selector for STICKER_TYPE_ARRAY[i]: face, tattoo, abs, pecs, biceps,
     * back. Indices past 5 get no custom view, so adding a seventh type also needs a branch here.
     */
    private void setUpTabIcons() {
        for (int i = 0; i < STICKER_TYPE_ARRAY.length; i++) {


            if(i == 0) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView iv = (ImageView) tabView.findViewById(R.id.xz);
                iv.setBackgroundResource(R.drawable.mainpage_head_selector);

                tabLayout.getTabAt(i).setCustomView(tabView);

            }
            else if(i == 1) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView iv = (ImageView) tabView.findViewById(R.id.xz);
                iv.setBackgroundResource(R.drawable.mainpage_tattoo_selector);

                tabLayout.getTabAt(i).setCustomView(tabView);
            }
            else if(i == 2) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView iv = (ImageView) tabView.findViewById(R.id.xz);
                iv.setBackgroundResource(R.drawable.mainpage_abs_selector);

                tabLayout.getTabAt(i).setCustomView(tabView);
            }
            else if(i == 3) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView iv = (ImageView) tabView.findViewById(R.id.xz);
                iv.setBackgroundResource(R.drawable.mainpage_pecs_selector);

                tabLayout.getTabAt(i).setCustomView(tabView);
            }
            else if(i == 4) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView iv = (ImageView) tabView.findViewById(R.id.xz);
                iv.setBackgroundResource(R.drawable.mainpage_biceps_selector);

                tabLayout.getTabAt(i).setCustomView(tabView);
            }
            else if(i == 5) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.eg, null);
                ImageView iv = (ImageView) tabView.findViewById(R.id.xz);
                iv.setBackgroundResource(R.drawable.mainpage_back_selector);

                tabLayout.getTabAt(i).setCustomView(tabView);
            }



        }
    }

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		super.onPermissionsGranted(requestCode, perms);
		// When getContentsViewModel() returns null, initPages is posted to the UI thread to run 10
		// ms later instead of now; otherwise it runs at once.
		if (getContentsViewModel() == null) {
			CameraApp.postDelayedRunOnUiThread(new Runnable() {
				@Override
				public void run() {
					initPages();
				}
			}, 10l);
		} else {
			initPages();
		}
	}

    /**
     * Callback that receives the sticker bean the user picked.
     */
    public interface StickerPickListener {
        void onStickerPicked(StickerNetBean stickerBO);
    }
}
