/*
 * Adds a song to the second of two playlists, then removes it by that playlist's database id and
 * checks that the playlist is empty. The two ids are asserted to differ, so the removal only
 * passes if it matches on the group id and not the song id.
 */
package com.valsadex.logicrelated.database.audioplay;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicGroupWithSongsOptTest {

    @Test
    public void aSongLeavesAPlaylistWhoseIdDiffersFromItsOwn() {
        MusicSQLManager music = DataBaseManager.getInstance().getmMusicSQLManager();
        music.addGroupList(1, "Favourites", "sn");
        music.addGroupList(2, "Road", "sn");
        music.add2SongList("sn", "/card0/a.mp3", "a.mp3", new FileNode());
        int songId = music.getSongInfo("a.mp3").getSongId();
        int groupId = music.getGroupId(2, "Road", "sn");
        // Adding takes the playlist number 2 and its name, while removal takes the id looked up by
        // getGroupId.
        assertEquals(1, music.addSong2Group(songId, 2, "sn", "Road"));
        assertTrue(songId != groupId);

        assertTrue(music.removeSongFromGroup(songId, groupId, "sn"));
        assertTrue(music.getGroupMusicIds("sn", groupId).isEmpty());
    }
}
