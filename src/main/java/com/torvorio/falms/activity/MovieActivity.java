/*
 * Hosts the app's main screen. On the first launch it clears the "firstStart" preference and hands
 * over to the intro activity; otherwise it builds a drawer, a tabbed ViewPager and an ad banner.
 * Drawer choices either rebuild the pager with a different set of tab fragments (movies, TV shows,
 * charts) or place one fragment into the container on the back stack, tagged and named by the menu
 * item's title. The options menu stored in onPrepareOptionsMenu is shared by the drawer handler,
 * the pager listener and setUpMenuItems. The isTVShowsVisible flag, together with the back stack
 * count, decides what the back button does.
 */
package com.torvorio.falms.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torvorio.falms.R;
import com.torvorio.falms.adapter.ViewPagerAdapter;
import com.torvorio.falms.fragment.ChartFragment;
import com.torvorio.falms.fragment.DiscoveryFragment;
import com.torvorio.falms.fragment.FAQFragment;
import com.torvorio.falms.fragment.FavoriteMovieFragment;
import com.torvorio.falms.fragment.LatestTVShowFragment;
import com.torvorio.falms.fragment.MWTFragment;
import com.torvorio.falms.fragment.NMOTFragment;
import com.torvorio.falms.fragment.NSOTFragment;
import com.torvorio.falms.fragment.PopularMoviesFragment;
import com.torvorio.falms.fragment.PopularTVShowFragment;
import com.torvorio.falms.fragment.TopRatedFragment;
import com.torvorio.falms.fragment.TopRatedTVShowFragment;
import com.torvorio.falms.fragment.UpcomingMoviesFragment;

public class MovieActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Selectors passed to setupViewPager to choose which set of tab fragments the pager gets.
     */
    public static final int TYPE_MOVIES = 1;
    public static final int TYPE_TV_SHOWS = 2;
    public static final int TYPE_CHARTS = 3;

    private SearchView searchView;
    private Menu menu;
    private NavigationView navigationView;
    /**
     * Set for the TV shows and charts pagers and cleared for movies. With an empty back stack,
     * back then returns to the movies pager instead of leaving, and the flag picks the title
     * restored after an overlay is popped.
     */
    private boolean isTVShowsVisible;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Replaced on every setupViewPager call; onBackPressed reads its first page to tell the charts
     * pager from the TV shows pager.
     */
    private ViewPagerAdapter adapter;
    private Toolbar toolbar;
    private static final int REQUEST_INVITE = 1;
    public  boolean mTwoPane;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference defaults to true, so a fresh install takes the else branch once, writes
        // false and opens the intro. The intro's skip and done buttons start this activity again,
        // which then builds the real UI.
        if (!isFirst()) {
            setContentView(R.layout.activity_main2);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("Movies");
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.setDrawerIndicatorEnabled(true);
            toggle.syncState();
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // Checks the first drawer entry to match the movies pager built below.
            navigationView.getMenu().getItem(0).setChecked(true);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setVisibility(View.VISIBLE);
            setupViewPager(viewPager, TYPE_MOVIES);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(adRequest);
        } else {
            SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor e = getPrefs.edit();
            e.putBoolean("firstStart", false);
            // commit() writes synchronously, so the flag is stored before the intro starts and
            // this instance finishes.
            e.commit();
            Intent i = new Intent(MovieActivity.this, NMOTIntro.class);
            startActivity(i);
            // Finishing here means this instance, which never set a layout, is not left behind the
            // intro.
            this.finish();
        }
    }
    // check whether it is first launch of the application
    private boolean isFirst() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        return preference.getBoolean("firstStart", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so the app-events logger sees each foreground
        // period.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Builds a fresh adapter on each call, so switching sections discards the previous tab
     * fragments instead of appending to them. An unknown type leaves the new adapter unattached,
     * but the page listener is still replaced.
     */
    private void setupViewPager(ViewPager viewPager, int type) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (type == TYPE_MOVIES) {
            adapter.addFragment(NMOTFragment.newInstance(), "New Movies");
            adapter.addFragment(UpcomingMoviesFragment.newInstance(), "UPCOMING");
            adapter.addFragment(PopularMoviesFragment.newInstance(), "POPULAR");
            adapter.addFragment(TopRatedFragment.newInstance(), "TOP RATED");
            viewPager.setAdapter(adapter);
            // A limit of 4 with 4 tabs keeps every tab's fragment alive while swiping, so none is
            // recreated on return.
            viewPager.setOffscreenPageLimit(4);
            tabLayout.setupWithViewPager(viewPager);
        } else if (type == TYPE_TV_SHOWS) {
            adapter.addFragment(NSOTFragment.newInstance(), "NEW SHOWS");
            adapter.addFragment(LatestTVShowFragment.newInstance(), "On The Air");
            adapter.addFragment(PopularTVShowFragment.newInstance(), "POPULAR");
            adapter.addFragment(TopRatedTVShowFragment.newInstance(), "TOP RATED");
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            viewPager.setOffscreenPageLimit(4);
            tabLayout.setupWithViewPager(viewPager);
        } else if (type == TYPE_CHARTS) {
            // Both tabs use the same fragment class; the argument 1 or 2 selects which chart it
            // shows, matching the Time and Genre titles.
            adapter.addFragment(ChartFragment.newInstance(1), "Time");
            adapter.addFragment(ChartFragment.newInstance(2), "Genre");
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            viewPager.setOffscreenPageLimit(2);
            // Fill gravity spreads the two chart tabs across the full width.
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.invalidate();
        }

        // Enables the third options item only while the first tab is selected. For example,
        // swiping to position 1 disables it and returning to 0 enables it again. The null check
        // covers selections made before onPrepareOptionsMenu has stored the menu.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if(menu != null){
                    if(position == 0){
                        menu.getItem(2).setEnabled(true);
                    }else {
                        menu.getItem(2).setEnabled(false);
                    }
                }
                
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu optionsMenu) {
        getMenuInflater().inflate(R.menu.menu_main_activity, optionsMenu);
        searchView = (SearchView) MenuItemCompat.getActionView(optionsMenu.findItem(R.id.action_search));
        searchView.setQueryHint("Search by movie name...");
        // Walks the search view's children recursively and turns each TextView in it white.
        changeSearchViewTextColor(searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true consumes every keystroke, so nothing is filtered while typing;
                // search runs only on submit.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Collapses the first options item so the search field is closed on return. The
                // query is passed to SearchResultsActivity under the "SEARCH_STRING" extra key.
                MenuItemCompat.collapseActionView(optionsMenu.getItem(0));
                Intent intent = new Intent(MovieActivity.this, SearchResultsActivity.class);
                intent.putExtra("SEARCH_STRING", query);
                startActivity(intent);
                MovieActivity.this.overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                return true;
            }
        });
        return super.onCreateOptionsMenu(optionsMenu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Stored on every preparation, so the pager listener, the drawer handler and
        // setUpMenuItems can toggle items later.
        this.menu = menu; // menu is global variable, null initially
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Fragments added from the drawer are tagged with the item's title, so a hit here means
        // that screen is already in the container or on the back stack.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(item.getTitle().toString());
        if (fragment == null) {
            if (id == R.id.movies) {
                menu.getItem(1).setEnabled(true);

                // Clearing the whole back stack removes any overlay fragment from the container
                // before the movies pager is rebuilt and shown.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                setTitle("Movies");
                setupViewPager(viewPager, TYPE_MOVIES);
                isTVShowsVisible = false;
                // Of the pager sections, movies is the only one that shows the three options
                // items; TV shows and charts hide them.
                setUpMenuItems(true);
            } else if (id == R.id.tvshow) {
                setUpMenuItems(false);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                setTitle("TV Shows");
                setupViewPager(viewPager, TYPE_TV_SHOWS);
                isTVShowsVisible = true;
            } else if (id == R.id.discover) {
                setUpMenuItems(false);
                fragment = DiscoveryFragment.newInstance();
                // The tag and the back stack name are both the item's title. The lookup above and
                // the popBackStack by name below rely on that.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, item.getTitle().toString()).addToBackStack(item.getTitle().toString()).commit();
                setTitle("Discover");

            } else if (id == R.id.mwt) {
                setUpMenuItems(false);
                fragment = MWTFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment, item.getTitle().toString())
                        .addToBackStack(item.getTitle().toString())
                        .commit();
                setTitle("Most Watched Today");

            }else if (id == R.id.charts) {
                setUpMenuItems(false);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                setTitle("Charts");
                setupViewPager(viewPager, TYPE_CHARTS);
                // The flag is set for charts too, so back with an empty stack returns to movies,
                // as it does from TV shows.
                isTVShowsVisible = true;
            } else if (id == R.id.nav_facebook) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-apps-page/"));
                // The first attempt targets a fixed browser package. If no activity handles that,
                // the package is cleared and the system picks any app that can view the link.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome is not installed
                    intent.setPackage(null);
                    startActivity(intent);
                }
                // Reached only after one of the two starts has returned without throwing.
                Answers.getInstance().logCustom(new CustomEvent("EVENT_FB_PAGE"));
            } else if (id == R.id.nav_fav) {
                fragment = FavoriteMovieFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, item.getTitle().toString()).addToBackStack(item.getTitle().toString()).commit();
                setTitle("Favorites");
            } else if (id == R.id.nav_faq) {
                fragment = FAQFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, item.getTitle().toString()).addToBackStack(item.getTitle().toString()).commit();
                setTitle("Frequently Asked Questions");
            } else if (id == R.id.nav_share) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download The Best Movies app from https://play.google.com/store/apps/details?id=com.torvorio.falms");
                sendIntent.setType("text/plain");
                // Sends plain text through the system's send action without a custom chooser.
                startActivity(sendIntent);
                Answers.getInstance().logCustom(new CustomEvent("EVENT_SHARE"));
            }
        } else if (fragment != null) {
            // For movies, an existing tag pops everything so the pager underneath is uncovered.
            // For other items, popping to the named entry with flag 0 keeps that entry and drops
            // only what was added on top of it.
            if (item.getItemId() == R.id.movies) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                getSupportFragmentManager().popBackStack(item.getTitle().toString(), 0);
                // The FAQ item's title differs from its screen title, so it is mapped to the long
                // form, as in the branch that first opens it.
                if(item.getTitle().toString().equals("FAQ"))
                    setTitle("Frequently Asked Questions");
                else
                    setTitle(item.getTitle().toString());
            }
        }
        // Every path closes the drawer and reports the selection as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // Show or hide the menu items of the Options Menu.
    private void setUpMenuItems(boolean shouldVisible) {
        // Toggles the first three options items together by position.
        menu.getItem(0).setVisible(shouldVisible);
        menu.getItem(1).setVisible(shouldVisible);
        menu.getItem(2).setVisible(shouldVisible);
    }

    /**
     * Recurses depth first into ViewGroups and stops at each TextView it reaches; null and other
     * views are ignored.
     */
    private void changeSearchViewTextColor(View view) {
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
                return;
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    changeSearchViewTextColor(viewGroup.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // There are four cases. With more than one overlay, pop one. With exactly one, pop it and
        // restore the pager title. With none on the movies pager, close an open drawer or leave.
        // With none on another pager, rebuild the movies pager.
        int count = fm.getBackStackEntryCount();
        if (count > 1) {
            fm.popBackStackImmediate();
        } else if (count == 1) {
            // The last overlay fragment is popped, so the pager is shown again and the title
            // restored from the flag and the pager's pages.
            fm.popBackStackImmediate();
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            if (!isTVShowsVisible) {
                setTitle("Movies");
            } else if (adapter.getItem(0) instanceof ChartFragment) {
                setTitle("Charts");
            } else {
                setTitle("TV Shows");
            }
        } else if (count == 0 && !isTVShowsVisible) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } else if (count == 0 && isTVShowsVisible) {
            // Restores the same state the movies drawer entry sets up, without leaving the
            // activity.
            setTitle("Movies");
            setupViewPager(viewPager, TYPE_MOVIES);
            isTVShowsVisible = false;
            setUpMenuItems(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_sort) {
            // Sends a local "sort" action to whatever receivers are registered for it; the
            // activity does nothing else with this item.
            Intent sortIntent = new Intent("sort");
            LocalBroadcastManager.getInstance(this).sendBroadcast(sortIntent);
        } else if (item.getItemId() == R.id.action_mow) {
            Intent intent = new Intent(this, MOWDialogActivity.class);
            startActivity(intent);
        }

        // Every item also falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }



}
