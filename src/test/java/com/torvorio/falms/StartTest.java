/*
 * Walks the first-launch path with Robolectric. A MovieActivity built without an intent finishes
 * at once and starts NMOTIntro, which has seven slides. Both Skip and, from the last slide, Done
 * finish the intro toward MovieActivity. A second MovieActivity, built from the intent the intro
 * sent, then stays open and shows "New Movies".
 */
package com.torvorio.falms;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.github.paolorotolo.appintro.R;
import com.torvorio.falms.activity.MovieActivity;
import com.torvorio.falms.activity.NMOTIntro;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheIntroWhoseSkipAndDoneOpenTheMainScreen() {
        // setup() runs the activity through create, start and resume, so finishing here means the
        // redirect happens during startup.
        MovieActivity first = Robolectric.buildActivity(MovieActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent introIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(NMOTIntro.class.getName(), introIntent.getComponent().getClassName());

        NMOTIntro intro = Robolectric.buildActivity(NMOTIntro.class, introIntent).setup().get();
        // view_pager, skip and done are ids of the AppIntro library, hence its R class.
        ViewPager slides = (ViewPager) intro.findViewById(R.id.view_pager);
        assertEquals(7, slides.getAdapter().getCount());
        intro.findViewById(R.id.skip).performClick();
        assertTrue(intro.isFinishing());
        Intent mainIntent = shadowOf(intro).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), mainIntent.getComponent().getClassName());

        // A fresh intro built from the same intent is moved to its last slide, index 6 of the
        // seven, so that Done rather than Skip is exercised.
        NMOTIntro again = Robolectric.buildActivity(NMOTIntro.class, introIntent).setup().get();
        ((ViewPager) again.findViewById(R.id.view_pager)).setCurrentItem(6);
        again.findViewById(R.id.done).performClick();
        assertEquals(MovieActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        MovieActivity second = Robolectric.buildActivity(MovieActivity.class, mainIntent).setup().get();
        assertFalse(second.isFinishing());
        assertTrue(texts(second.getWindow().getDecorView()).contains("New Movies"));
    }
}
