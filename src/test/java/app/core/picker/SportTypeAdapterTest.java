/*
 * Binds SportTypeAdapter to a real RecyclerView in a Robolectric activity and checks both rows and
 * the click listener. Each sport code the adapter receives must appear as its localized label in
 * tv_sport_type. A click on a row must report that row's position.
 */
package app.core.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.intersales.denverbfh14.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SportTypeAdapterTest {

    @Test
    public void listShowsEachSportAndReportsTheTappedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter gets sport codes 1 and -6, which rows 0 and 1 must show as the walk and
        // cycling strings.
        SportTypeAdapter adapter = new SportTypeAdapter(R.layout.item_manager_sport, new ArrayList<>(Arrays.asList(1, -6)));
        // A one-element array lets the lambda record the position; -1 means no tap has arrived.
        int[] tapped = {-1};
        adapter.setOnItemClickListener((list, view, position) -> tapped[0] = position);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // An exact 480×800 measure and layout make the RecyclerView create its rows, so
        // getChildCount sees both.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        assertEquals(activity.getString(R.string.sport_type_walk), ((TextView) list.getChildAt(0).findViewById(R.id.tv_sport_type)).getText().toString());
        assertEquals(activity.getString(R.string.sport_type_cycing), ((TextView) list.getChildAt(1).findViewById(R.id.tv_sport_type)).getText().toString());
        // Clicking the second row must pass its position, 1, to the listener, not its sport code,
        // -6.
        list.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
    }
}
