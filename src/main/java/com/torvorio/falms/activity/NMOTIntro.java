/*
 * Shows the onboarding slides that MovieActivity opens on first launch: seven slides from one
 * fragment class, indexed 0 to 6, with skip and done buttons. Both buttons start MovieActivity and
 * finish this screen. The first-launch flag is already cleared by then, so MovieActivity builds
 * its main UI.
 */
package com.torvorio.falms.activity;

import android.content.Intent;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.torvorio.falms.R;
import com.torvorio.falms.fragment.IntroFragment;

public class NMOTIntro extends AppIntro {
    @Override
    public void init(Bundle savedInstanceState) {
        // Slides appear in the order they are added.
        addSlide(IntroFragment.newInstance(0));
        addSlide(IntroFragment.newInstance(1));
        addSlide(IntroFragment.newInstance(2));
        addSlide(IntroFragment.newInstance(3));
        addSlide(IntroFragment.newInstance(4));
        addSlide(IntroFragment.newInstance(5));
        addSlide(IntroFragment.newInstance(6));
        // The bar and the separator share one color resource, so they blend together.
        setBarColor(getResources().getColor(R.color.intro));
        setSeparatorColor(getResources().getColor(R.color.intro));
        showStatusBar(true);
        showSkipButton(true);
        showDoneButton(true);
        setDepthAnimation();

    }

    @Override
    public void onSkipPressed() {
        Intent i = new Intent(NMOTIntro.this, MovieActivity.class);
        startActivity(i);
        this.finish();
    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void onDonePressed() {
        Intent i = new Intent(NMOTIntro.this, MovieActivity.class);
        startActivity(i);
        this.finish();
    }

    @Override
    public void onSlideChanged() {

    }
}
