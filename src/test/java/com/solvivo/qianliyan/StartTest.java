/*
 * Checks where the launcher sends a user, and the guide pager. routed() starts WelcomeActivity,
 * advances the main looper's clock in two steps to see it still open before its delay and
 * finishing after, then reads the class of the next started activity. The routing test changes the
 * stored token and guidePage flag between runs, so each run sees what the previous store call
 * left, beginning with nothing stored. The guide test walks the three pages, checks that the start
 * button shows only on the last, then that clicking it opens login, finishes the guide and records
 * the guide as seen.
 */
package com.solvivo.qianliyan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 (start and routing) and J2 (guide). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * commit rather than apply, so the next routed() call already reads the new values.
     */
    private static void store(String token, boolean guideSeen) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("token", token).putBoolean("guidePage", guideSeen).commit();
    }

    /** Starts the launcher, lets the 2 s splash pass, and returns the activity it routed to. */
    private static String routed() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 1900 ms and then 200 more bracket the 2 s delay: open at 1.9 s, finishing by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse("the splash stays 2 s", welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesToGuideLoginOrMainScreen() {
        // With nothing stored yet, the launcher routes to the guide.
        assertEquals(GuideActivity.class.getName(), routed());
        store("", true);
        // Guide seen but an empty token routes to login.
        assertEquals(LoginActivity.class.getName(), routed());
        store("a-token", true);
        // Any non-empty token with the guide seen goes straight to the main screen.
        assertEquals(QianLiYanActivity.class.getName(), routed());
        QlyApplication.getInstance().sendMessage(Message.obtain()); // as the push service hands its messages on
    }

    @Test
    public void guideStartButtonOnLastPageOpensLoginAndMarksGuideSeen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        View start = guide.findViewById(R.id.guide_ib_start);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        // Index 2 is the last of the three pages, the only one where the start button is shown.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(guide.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("guidePage", false));
    }
}
