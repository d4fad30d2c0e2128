package com.torrerel.home.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.torrerel.home.Host;
import com.torrerel.home.R;
import com.torrerel.home.activity.melody_light.MelodyLightMainActivity;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

import standin.Lights;

/** Tab 0, saved colours: add the current colour, apply one (cmd 237), delete one; kept across restarts. */
public class SavedColoursTest extends LightTest {

    @Test
    public void addApplyDeleteKeptAcrossRestarts() {
        Lights.Bulb bulb = bulb();
        light.switches[0] = 1;
        bulb.r = 0;
        bulb.g = 0;
        bulb.b = 255;
        MelodyLightMainActivity screen = openLight();
        assertTrue(Host.waitFor(() -> ((SeekBar) screen.findViewById(R.id.bright_seek_bar)).getProgress() == 200));
        RecyclerView colours = savedColours(screen);
        assertEquals(4, colours.getChildCount());                      // red, green, blue, "add"
        clickCell(colours, 3, R.id.save_color_rl);                     // add the bulb's blue
        assertEquals(5, colours.getChildCount());

        click(screen, R.id.light_title_home_tv);                       // leave, come back
        MelodyLightMainActivity again = reopen();
        assertTrue(Host.waitFor(() -> ((SeekBar) again.findViewById(R.id.bright_seek_bar)).getProgress() == 200));
        colours = savedColours(again);
        assertEquals(5, colours.getChildCount());
        clickCell(colours, 0, R.id.save_color_rl);                     // red
        assertTrue(Host.waitFor(() -> bulb.r == 255 && bulb.b == 0));
        clickCell(colours, 3, R.id.save_color_rl);                     // the saved blue
        assertTrue(Host.waitFor(() -> bulb.r == 0 && bulb.b == 255));

        assertTrue(colours.getChildAt(3).findViewById(R.id.save_color_rl).performLongClick());
        layout(colours);
        assertEquals(View.GONE, colours.getChildAt(2).findViewById(R.id.delete_color_iv).getVisibility());
        clickCell(colours, 3, R.id.delete_color_iv);
        assertEquals(4, colours.getChildCount());
        assertEquals("[]", app().getSharedPreferences("share_data", 0).getString("light_color", null));
    }

    private static RecyclerView savedColours(MelodyLightMainActivity screen) {
        click(screen, R.id.color_collect_iv);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.color_recyclerView);
        layout(list);
        return list;
    }

    private static void clickCell(RecyclerView list, int position, int id) {
        assertTrue(list.getChildAt(position).findViewById(id).performClick());
        Host.idle(100);
        layout(list);
    }

    private static void layout(RecyclerView list) {
        Host.idle(50);
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }
}
