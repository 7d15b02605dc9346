/*
 * Exercises the storage command API against a virtual disk built in a temporary folder. Each test
 * mounts card0 holding a.txt, b.jpg and sub/c.png, then drives file creation, listing, renaming,
 * deletion, type classification, search, disk size and resumable copy through the API singleton.
 * Setup order matters: the property names the folder before the module switches to the virtual
 * disk, the files exist before the API is initialised, and the mount notice comes last.
 */
package com.renvenix;

import com.jni.UStorageDeviceModule;
import com.jni.UstorageDevice.UstorageSearchInfo;
import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.utils.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UStorageDeviceCommandAPITest {

    /**
     * Sort code for names ascending, shared by the listing, type and search queries below.
     */
    private static final int NAME_ASC = Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File card0;
    private UStorageDeviceCommandAPI api = UStorageDeviceCommandAPI.getInstance();

    @Before
    public void mountVirtualDisk() throws IOException {
        // Set before the virtual disk is initialised on the next line, so the disk is rooted here
        // and device path /card0 is the card0 folder below.
        System.setProperty("banq.virtualdisk", tmp.getRoot().getPath());
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
        card0 = new File(tmp.getRoot(), "card0");
        // Sizes are 100, 300 and 50 bytes; their sum, 450, is the used size the disk-info check
        // expects.
        write(new File(card0, "a.txt"), new byte[100]);
        write(new File(card0, "b.jpg"), new byte[300]);
        assertTrue(new File(card0, "sub").mkdir());
        write(new File(card0, "sub/c.png"), new byte[50]);
        api.initiStorageDeviceManagerDll(RuntimeEnvironment.getApplication());
        api.deviceMountStatusNotify(0);
    }

    private static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /**
     * Keeps the names in result order, so assertions also check sorting.
     */
    private static List<String> names(List<FileInfo> list) {
        List<String> names = new ArrayList<String>();
        for (FileInfo info : list) {
            names.add(info.getFileName());
        }
        return names;
    }

    @Test
    public void folderMadeListedRenamedDeletedPhotosClassifiedAndDiskSized() throws Exception {
        assertEquals(0, api.createFile("/card0/new", true, 0L));
        assertTrue(api.getFileInfoForPath("/card0/new").isFolder());
        int sizeAsc = Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType();
        // By size the two folders come before a.txt's 100 bytes, so starting at 2 and taking 2
        // leaves a.txt and b.jpg; by name the order is a.txt, b.jpg, new, sub, and a count of 3
        // cuts off sub.
        assertEquals(Arrays.asList("a.txt", "b.jpg"), names(api.getFileListForPath("/card0", 2, 2, sizeAsc, false)));
        assertEquals(Arrays.asList("a.txt", "b.jpg", "new"), names(api.getFileListForPath("/card0", 0, 3, NAME_ASC, false)));

        assertEquals(0, api.renameFile("/card0/new", "/card0/old"));
        // Creating a file under the new name proves the renamed folder is reachable there, and the
        // delete then has to remove a folder that is not empty.
        assertEquals(0, api.createFile("/card0/old/x.bin", false, 10L));
        assertFalse(api.isFileExistAtPath("/card0/new"));
        assertEquals(0, api.deleteFile("/card0/old", true));
        assertFalse(api.isFileExistAtPath("/card0/old"));

        int photo = Constants.FileClassifiesType.FileTypeWithPhoto.getFileType();
        List<FileInfo> photos = api.getFileListForType(photo, 0, -1, NAME_ASC, true);
        // Classification runs in the background, so the photo list is polled up to 200 times, 10
        // ms apart (about 2 s), until both images appear.
        for (int i = 0; i < 200 && photos.size() < 2; i++) {
            Thread.sleep(10);
            photos = api.getFileListForType(photo, 0, -1, NAME_ASC, true);
        }
        assertEquals(Arrays.asList("b.jpg", "c.png"), names(photos));
        // The nested c.png shows the type scan enters subfolders and reports full device paths.
        assertEquals("/card0/sub/c.png", photos.get(1).getFilePath());

        UsbDiskInfo disk = new UsbDiskInfo();
        assertEquals(0, api.getDiskInfo(disk, 0));
        assertEquals(450, disk.getDiskUsedSize());
        // Total size is the unit's block count times 512, so 2048 blocks would give 1,048,576
        // bytes; index 1 was never set up and yields -1.
        assertEquals(UStorageDeviceModule.getInstance().gStorageCommandHandle.scsiLunSize(0) * 512, disk.getDiskAllSize());
        assertEquals(-1, api.getDiskInfo(disk, 1));
    }

    @Test
    public void searchPagesItsHitsAndCopyResumesAtTheOffset() throws Exception {
        int search = Constants.FileClassifiesType.FileTypeWithSearch.getFileType();
        // The query "PNG" finds c.png despite the case difference; the hits are then read back as
        // the search-type list.
        assertEquals(0, api.vsSearch("/card0", search, "PNG", new UstorageSearchInfo()));
        assertEquals(Arrays.asList("c.png"), names(api.getFileListForType(search, 0, 20, NAME_ASC, false)));

        File phone = tmp.newFile("phone.bin");
        write(phone, new byte[]{1, 2, 3, 4, 5});
        write(new File(card0, "up.bin"), new byte[]{1, 2, 9, 9});
        ProccessPointInfo progress = new ProccessPointInfo();
        // Resuming at 2 keeps up.bin's first two bytes, which already match, then writes 3, 4, 5
        // over and past the old 9, 9, giving 1,2,3,4,5; progress still reports all 5 bytes.
        assertEquals(0, api.writeFileFromPath(phone.getPath(), "/card0/up.bin", 0, 2, progress));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(card0, "up.bin").toPath()));
        assertEquals(5, progress.getProccessSize());

        progress.setCancel(true);
        // With the cancel flag already set the read stops at once and returns -1.
        assertEquals(-1, api.readFileFromPath("/card0/up.bin", tmp.getRoot() + "/down.bin", 0, 0, progress));
    }
}
