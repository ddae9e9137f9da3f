/*
 * Runs a five-page setup walkthrough and opens MainActivity from its last page only once three
 * stored setup flags are set. A ViewPager shows the pages from IntroPagerAdapter, a row of five
 * dot views marks the current page, and Back/Next buttons step through the pages. Pressing Next on
 * the last page checks OPTIMIZATION, ADMIN and DRAW in the GLOBALS store and jumps back to the
 * page for the first one still unset. When all three are set, it clears SETUP, stores a default
 * MAX_TIME and opens MainActivity. The dots array length also serves as the page count, so it must
 * match the adapter's count.
 */
package com.peltevik.lock_me;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.b.k;
import android.support.v4.b.p;
import android.support.v4.b.t;
import android.support.v4.view.ViewPager;
import android.support.v7.app.c;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltevik.lock_me.adaptors.FontHelper;
import com.peltevik.lock_me.adaptors.PrefStore;
import com.peltevik.lock_me.intro.AdminIntroFragment;
import com.peltevik.lock_me.intro.BatteryIntroFragment;
import com.peltevik.lock_me.intro.FinishIntroFragment;
import com.peltevik.lock_me.intro.OverlayIntroFragment;
import com.peltevik.lock_me.intro.WelcomeIntroFragment;

public class IntroActivity extends c {

    IntroPagerAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * Rebuilt by updateDots on every page change; its length of 5 is read as the page count by the
     * page callback and by both buttons.
     */
    TextView[] dots;

    LinearLayout dotsLayout;
    Button skipButton, nextButton;
    PrefStore prefs;

    // First intro page whose setup step is still pending, or -1 when all are done
    private int getSetupStep(){
        // Checks run in page order, so the first unset flag wins: with OPTIMIZATION true, ADMIN
        // false and DRAW false it returns 2, the admin page. A key that was never stored reads as
        // false.
        return (!prefs.getBoolean("OPTIMIZATION",false)?1:
                !prefs.getBoolean("ADMIN",false)?2:
                !prefs.getBoolean("DRAW",false)? 3:-1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new PrefStore("GLOBALS",getApplicationContext());
        // SETUP defaults to true, so a fresh install stays on the intro; once the finish step has
        // stored false, the intro starts MainActivity and finishes itself.
        if(!prefs.getBoolean("SETUP",true)) {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        FontHelper.setFont(this, "MONOSPACE","fonts/mainapp.ttf");
        setContentView(R.layout.intro_main);

        nextButton = findViewById(R.id.next);
        skipButton = findViewById(R.id.skip);
        dotsLayout = findViewById(R.id.dots);

        pagerAdapter = new IntroPagerAdapter(e());
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(new ViewPager.f() {
            @Override
            public void a(int position) {
                // Refreshes the dot row and window flags, then relabels the buttons: the last page
                // (index 4) shows Finish, and the other pages show Next and Back, with Back hidden
                // on page 0 because no page comes before it.
                updateDots(position);
                applyWindowFlags(position);
                if(position == dots.length-1){
                    nextButton.setText("Finish");
                }else{
                    nextButton.setText("Next");
                    skipButton.setText("Back");
                    if(position == 0){
                        skipButton.setVisibility(View.GONE);
                    }else{
                        skipButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void b(int state) {}
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is the page just before the current item.
                int pos = relativePage(-1);
                if(pos < dots.length){
                    viewPager.setCurrentItem(pos);
                }else{
                    skipButton.setVisibility(View.GONE);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On pages 0 to 3, pos is 1 to 4 and the pager simply advances; on the last page
                // pos equals dots.length (5), so the setup gate below runs instead.
                int pos = relativePage(1);
                if(pos  < dots.length){
                    viewPager.setCurrentItem(pos);
                }else if(pos == dots.length) {
                    // Each pending step sends the user to its own page, matching the adapter's
                    // positions: 1 battery, 2 device admin, 3 overlay. For example, if only DRAW
                    // is unset, this returns 3 and shows OverlayIntroFragment.
                    switch (getSetupStep()) {
                        case 1:
                            viewPager.setCurrentItem(1);
                            Snackbar.a(v, "Ignore Battery optimization first..", Snackbar.LENGTH_SHORT).a();
                            break;
                        case 2:
                            viewPager.setCurrentItem(2);
                            Snackbar.a(v, "Activate Device Admin first", Snackbar.LENGTH_SHORT).a();
                            break;
                        case 3:
                            viewPager.setCurrentItem(3);
                            Snackbar.a(v, "Allow drawing on apps..", Snackbar.LENGTH_SHORT).a();
                            break;
                        // With all flags set, SETUP false makes later launches of this activity go
                        // straight to MainActivity, and MAX_TIME becomes the upper bound of the
                        // minutes dial there.
                        default:
                            //Now finished
                            prefs.setBoolean("SETUP", false);
                            prefs.setInt("MAX_TIME", 60);//60 minutes default
                            startActivity(new Intent(IntroActivity.this, MainActivity.class));
                            finish();
                            break;
                    }
                }
            }
        });

        updateDots(0);

    }

    private int relativePage(int relation){
        return viewPager.getCurrentItem() + relation;
    }

    /**
     * Adds the window flag for drawing system bar backgrounds each time it is called.
     */
    private void applyWindowFlags(int pos){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Recreates all five dots on each call, removing the old ones from the layout first, then
     * tints the dot at CurrPosition with the accent colour. CurrPosition must be 0 to 4, or the
     * array access fails.
     */
    private void updateDots(int CurrPosition) {

        dots = new TextView[5];

        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226"));
            dots[i].setTextSize(50);
            dots[i].setPadding(10, 0, 0, 0);
            dots[i].setTextColor(getResources().getColor(R.color.colorPrimaryDark));

            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[CurrPosition].setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Supplies the pager's pages: b() gives the page count and a(position) builds the fragment for
     * each index.
     */
    public class IntroPagerAdapter extends t {

        public IntroPagerAdapter(p fm) {
            super(fm);
        }

        @Override
        public int b() {
            // Must equal the dots array size, because the buttons treat dots.length as one past
            // the last page index.
            return 5;
        }

        @Override
        public k a(int position) {
            // A new fragment is built on each call; positions outside 0 to 4 match no case and
            // return null.
            k fragment = null;
            switch (position){
                case 0:
                    fragment  = new WelcomeIntroFragment();
                    break;
                case 1:
                    fragment  = new BatteryIntroFragment();
                    break;
                case 2:
                    fragment  = new AdminIntroFragment();
                    break;
                case 3:
                    fragment  = new OverlayIntroFragment();
                    break;
                case 4:
                    fragment  = new FinishIntroFragment();
                    break;

            }
            return fragment;
        }
    }

}
