/*
 * Shows each DialogUtils dialog on a Robolectric activity and checks its texts and that the shared
 * listener gets the right which value. Every test takes the newest dialog through
 * ShadowAlertDialog, presses a button or item, and compares the recorded clicks; the cursor menu
 * test reads its labels from the seeded modes of a real Dao.
 */
package com.privario.support.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.privario.photographer.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    private Activity activity;
    /**
     * Collects the which argument of every click in call order; JUnit makes a new test instance,
     * and so a new list, for each test.
     */
    private final List<Integer> clicked = new ArrayList<Integer>();
    private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicked.add(which);
        }
    };

    @Before
    public void setUp() {
        // A set-up activity gives the dialogs a window to show in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AlertDialog shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails early if the helper built a dialog without showing it.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // AlertDialog hands button clicks to the listener through a message on the main looper, so
        // the looper is idled before clicks are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertShowsTitleMessageAndOk() {
        DialogUtils.alert(activity, "标题", "正文");
        AlertDialog dialog = shown();
        assertEquals("标题", shadowOf(dialog).getTitle().toString());
        assertEquals("正文", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void confirmHandsOnTheClickedButton() {
        DialogUtils.confirm(activity, "删除", "确认删除?", listener);
        AlertDialog dialog = shown();
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Pressing a button dismisses the first dialog, so a second confirm is opened to try the
        // negative button.
        DialogUtils.confirm(activity, "删除", "确认删除?", listener);
        click(shown(), AlertDialog.BUTTON_NEGATIVE);
        // The listener receives the dialog's button constants, not button indexes.
        assertEquals(List.of(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE), clicked);
    }

    @Test
    public void customShowsTheGivenView() {
        TextView view = new TextView(activity);
        DialogUtils.custom(activity, "新模式", view, listener);
        AlertDialog dialog = shown();
        assertSame(view, shadowOf(dialog).getView());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(AlertDialog.BUTTON_POSITIVE), clicked);
    }

    @Test
    public void menuListsItemsAndHandsOnTheIndex() {
        DialogUtils.menu(activity, "操作", new String[] {"拍照", "删除"}, listener);
        AlertDialog dialog = shown();
        CharSequence[] items = shadowOf(dialog).getItems();
        assertArrayEquals(new String[] {"拍照", "删除"}, new String[] {items[0].toString(), items[1].toString()});
        // Item clicks pass the item's position as which.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(List.of(1), clicked);
    }

    @Test
    public void cursorMenuListsTheLabelColumn() {
        Dao dao = new Dao(activity).open();
        // Labels come from the cursor's name column, in the order the modes were seeded.
        DialogUtils.menu(activity, "模式", dao.listModeCursor(), "name", listener);
        ListView list = shown().getListView();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row view from the adapter to read the label text it shows.
            labels.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals(List.of("常规", "订单"), labels);
        dao.close();
    }
}
