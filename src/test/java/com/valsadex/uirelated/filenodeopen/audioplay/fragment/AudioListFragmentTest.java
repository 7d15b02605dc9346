/*
 * Walks the playlist part of the audio player's list fragment. It creates a group, is refused a
 * second group with the same name, adds the open song to the group from the song list, renames the
 * group and deletes it. After each step it checks adapters, dialogs, toasts and the music
 * database. Rows are clicked through their child views, so populateItems runs before each lookup
 * to have the ListView build its current rows.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.database.audioplay.MusicSQLManager;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivityTest.click;
import static com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivityTest.openPlayer;
import static com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioListFragmentTest {

    @After
    public void tearDown() {
        MusicPlayerInstance.getInstance().stopMusic();
    }

    /**
     * Types the name into the latest dialog's edit field and presses its OK button, so a create or
     * rename dialog must be the latest one shown.
     */
    private static void nameInDialog(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.creat_music_dialog_edit)).setText(name);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.base_dialog_ok);
    }

    @Test
    public void aPlaylistIsCreatedFilledRenamedAndDeletedAndATakenNameRefused() throws Exception {
        Activity player = openPlayer(new byte[256]);
        View fragment = player.findViewById(R.id.audio_list_content);
        ListView songs = (ListView) fragment.findViewById(R.id.audio_song_list);
        ListView groups = (ListView) fragment.findViewById(R.id.audio_group_list);
        MusicSQLManager music = DataBaseManager.getInstance().getmMusicSQLManager();

        click(fragment, R.id.audio_tab_groups);
        // The second attempt with the same name is refused: the dialog stays open, a toast gives
        // the reason and the group list still has one row.
        for (int i = 0; i < 2; i++) {
            click(fragment, R.id.audio_creat_group);
            nameInDialog("Road");
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, groups.getAdapter().getCount());

        click(fragment, R.id.audio_tab_songs);
        // Populated again after each tap, so child lookups see the rows as they are now.
        shadowOf(songs).populateItems();
        click(songs.getChildAt(0), R.id.iv_currentplay_more);
        shadowOf(songs).populateItems();
        click(songs.getChildAt(0), R.id.bottom_addto_rl);
        ListView targets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_other_group_list);
        // Picking the first group in the add-to dialog puts the song into Road, which the database
        // confirms by the group's uuid and id.
        shadowOf(targets).performItemClick(0);
        MusicGroupInfo road = (MusicGroupInfo) groups.getAdapter().getItem(0);
        assertEquals(1, music.getGrooupMusics(road.getUuid(), road.getGroupId()).size());

        click(fragment, R.id.audio_tab_groups);
        shadowOf(groups).populateItems();
        click(groups.getChildAt(0), R.id.iv_music_more);
        shadowOf(groups).populateItems();
        click(groups.getChildAt(0), R.id.bottom_rename_rl);
        nameInDialog("Trip");
        shadowOf(groups).populateItems();
        // After renaming to "Trip", the row's name view reads "Trip (1)".
        assertEquals("Trip (1)", text(groups.getChildAt(0), R.id.tv_music_groupname));

        click(groups.getChildAt(0), R.id.iv_music_more);
        shadowOf(groups).populateItems();
        click(groups.getChildAt(0), R.id.bottom_delete_rl);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.base_dialog_ok);
        assertEquals(0, groups.getAdapter().getCount());
        // The database still holds one group, Favourites, which the group list does not show, and
        // Road's song ids are gone with it.
        assertEquals(1, music.getAllGroupList().size());
        assertEquals("Favourites", music.getAllGroupList().get(0).getGroupName());
        assertTrue(music.getGroupMusicIds(road.getUuid(), road.getGroupId()).isEmpty());
    }
}
