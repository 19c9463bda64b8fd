package com.drarevo.nativelistview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;

import hk.com.cydara.bigbigchannel.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room's chat list, as JS drives it: rows inserted and deleted by command, taps sent back as events. */
@RunWith(RobolectricTestRunner.class)
public class NativeListviewViewManagerTest {

    private static JavaOnlyArray row(String msgId, String userName, String isArtist) {
        return JavaOnlyArray.of(JavaOnlyMap.of("msg_id", msgId, "user_id", "u-" + userName, "user_name", userName,
                "header_image", "file:///data/none.png", "msg_content", "hello", "is_artist", isArtist));
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.user_name)).getText().toString();
    }

    /** Lets the main looper run frame by frame, as React Native's views are laid out after each change. */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            ProgramStart.idle(20);
        }
    }

    @Test
    public void rowsComeAndGoAndTapsReachJS() {
        ProgramStart program = ProgramStart.start();
        NativeListviewViewManager manager = program.viewManager("RNNativeListview");
        NativeListviewView view = program.attachView(manager, 9, new FrameLayout.LayoutParams(320, 400));
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "numRows", 5, "rowHeight", 40, "canDeleChat", true, "maxChatCount", 4)));

        int insert = manager.getCommandsMap().get("insertAdapterItemData");
        int delete = manager.getCommandsMap().get("deteleAdapterItemData");
        manager.receiveCommand(view, insert, row("m1", "Ann", "0"));
        manager.receiveCommand(view, insert, row("m2", "Bob", "1"));
        manager.receiveCommand(view, insert, row("m3", "Cat", "0"));
        manager.receiveCommand(view, insert, row("m4", "Dan", "0"));
        manager.receiveCommand(view, delete, JavaOnlyArray.of(JavaOnlyMap.of("msg_id", "m9")));
        manager.receiveCommand(view, delete, row("m3", "Cat", "0"));
        frames(50);

        // maxChatCount 4: the adapter keeps three rows, newest first (m1 fell out); m3 was deleted.
        assertEquals(2, view.getChildCount());
        View newest = view.getLayoutManager().findViewByPosition(0);
        assertEquals("Dan hello", text(newest));
        assertEquals("Bob hello", text(view.getLayoutManager().findViewByPosition(1)));

        newest.findViewById(R.id.chatter_icon_view).performClick();
        newest.findViewById(R.id.show_ban_area).performClick();
        newest.findViewById(R.id.ban_message).performClick();
        frames(50);
        assertEquals("u-Dan", ((JavaOnlyMap) program.events("onMessageIconTouch").get(0).args.get(2)).getString("user_id"));
        assertEquals("m4", ((JavaOnlyMap) program.events("onBanMessage").get(0).args.get(2)).getString("msg_id"));
        assertEquals(1, view.getChildCount());

        // A full list drops its oldest row as a message comes, and the row's view comes back clean.
        manager.receiveCommand(view, insert, row("m5", "Cat", "0"));
        frames(20);
        manager.receiveCommand(view, insert, row("m6", "Dan", "0"));
        frames(20);
        // The moderator opens the ban button on the oldest row, which the next messages push out.
        view.getLayoutManager().findViewByPosition(2).findViewById(R.id.show_ban_area).performClick();
        manager.receiveCommand(view, insert, row("m7", "Eve", "0"));
        frames(50);
        manager.receiveCommand(view, insert, row("m8", "Fay", "0"));
        frames(50);

        assertEquals(3, view.getChildCount());
        for (int position = 0; position < 3; position++) {
            View row = view.getLayoutManager().findViewByPosition(position);
            assertEquals(new String[] {"Fay hello", "Eve hello", "Dan hello"}[position], text(row));
            assertEquals(View.GONE, row.findViewById(R.id.ban_message).getVisibility());
        }

        // A row that JS deletes, tapped as it fades out, sends nothing.
        View leaving = view.getLayoutManager().findViewByPosition(0);
        int touches = program.events("onMessageIconTouch").size();
        manager.receiveCommand(view, delete, row("m8", "Fay", "0"));
        frames(16); // the command's delay, then the row's removal starts
        assertEquals(view, leaving.getParent());
        leaving.findViewById(R.id.chatter_icon_view).performClick();
        frames(50);
        assertEquals(touches, program.events("onMessageIconTouch").size());
        assertEquals(2, view.getChildCount());
    }
}
