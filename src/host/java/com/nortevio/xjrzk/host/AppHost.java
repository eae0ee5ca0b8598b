/*
 * Drives the app end to end under Robolectric. ApiServer is started and its URL is put in the
 * xjrzk.api system property before any activity is built. The package's launcher activity is then
 * created, and the guide is paged to its end and clicked if it shows. The activity the launcher
 * then starts is built, and its tabs, home menu, ranking and first three list rows are printed.
 * Between steps, idle pumps the main looper so work posted there runs, and the server is stopped
 * in finally even when a step throws.
 */
package com.nortevio.xjrzk.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevio.framework.ui.view.widget.BannerView;
import com.nortevio.stub.ApiServer;
import com.nortevio.xjrzk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host, Robolectric: starts the API stand-in, points the app at it by the
 * xjrzk.api setting, launches the launcher activity with the launcher intent, goes on to the main
 * screen as a user would and prints what it shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        ApiServer server = ApiServer.start();
        // Set before the launcher activity is built, so screens that read xjrzk.api see this
        // server's address.
        System.setProperty("xjrzk.api", server.apiUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launcher intent names its activity only by class name, so the class is loaded
            // reflectively on the next line; a package with no launcher activity gives null here
            // and a NullPointerException there.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<Activity> cls = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, so its views
            // exist for findViewById.
            Activity load = Robolectric.buildActivity(cls, launch).setup().get();
            // A null result means the layout has no banner, and the guide steps are skipped.
            BannerView guide = (BannerView) load.findViewById(R.id.bannerView);
            if (guide != null) {
                // First start: the guide. A user pages to its last picture and taps it.
                android.support.v4.view.ViewPager pager = guide.findViewById(R.id.bannerViewPager);
                // Passing false turns off the smooth scroll, so the pager jumps straight to the
                // last page: a count of 4 selects item 3.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                // Gives the pager time to create the last page's view before its children are
                // searched.
                idle(300);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    // Every pager child with a click listener is clicked, not only the current
                    // page, because the pager also keeps neighbouring pages as children.
                    if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
                }
            }
            Intent next = null;
            for (int i = 0; i < 300 && next == null; i++) {
                idle(10);
                next = shadowOf(app).getNextStartedActivity();
            }
            Class<Activity> mainCls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            // Robolectric only records started intents, so the next activity is built here from
            // the recorded intent.
            Activity main = Robolectric.buildActivity(mainCls, next).setup().get();
            // Three seconds of real time with the looper pumped lets screen requests be answered
            // and their views filled before printing.
            idle(3000);
            System.out.println("== " + main.getClass().getSimpleName() + " ==");
            // A missing view gives null, which texts turns into an empty list because null is
            // neither a TextView nor a ViewGroup.
            System.out.println("tabs: " + texts((ViewGroup) main.findViewById(R.id.mainTab)));
            System.out.println("home menu: " + texts((ViewGroup) main.findViewById(R.id.ID_HOME_MENU)));
            System.out.println("ranking: " + texts((ViewGroup) main.findViewById(R.id.ID_HOME_PHB)));
            // A layout without ID_FAVORITE, or a list with no adapter yet, throws here.
            ListAdapter goods = ((ListView) main.findViewById(R.id.ID_FAVORITE)).getAdapter();
            List<String> rows = new ArrayList<>();
            // At most three rows, fewer if the adapter has fewer; each getView call with a null
            // convertView builds a fresh row view.
            for (int i = 0; i < Math.min(3, goods.getCount()); i++) {
                rows.addAll(texts((ViewGroup) goods.getView(i, null, null)));
            }
            System.out.println("guess you like: " + rows);
        } finally {
            server.stop();
        }
    }

    /**
     * Runs every task due on the main looper, then sleeps 10 ms, until ms of real time have
     * passed. The do-while runs once even for 0, and the sleeps let background threads finish and
     * post their results.
     */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The texts shown by the TextViews under a view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            // Hidden or empty TextViews are skipped; subclasses such as Button and EditText count
            // as TextViews too.
            if (view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order and recursively, so the list follows the view
            // tree depth-first.
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
