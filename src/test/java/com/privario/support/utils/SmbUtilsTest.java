/*
 * Round-trips files through a live SMB share: put uploads a local file into a share folder under
 * its own name, and get downloads one remote file into a local folder. The tests also check that a
 * missing remote file leaves nothing locally and that uploading into a missing folder returns
 * false.
 */
package com.privario.support.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Runs against the guest share that .ci/run starts with samba and names in SMB_SHARE_URL. */
@RunWith(RobolectricTestRunner.class)
public class SmbUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Expected to end with a separator, since file and folder names are appended to it directly.
     */
    private String share;

    @Before
    public void setUp() {
        share = System.getenv("SMB_SHARE_URL");
        assertNotNull("SMB_SHARE_URL names the share; bash .ci/run starts it", share);
    }

    private File write(String name, String text) throws Exception {
        // A new folder per file keeps names from colliding inside the temporary root.
        File file = new File(tmp.newFolder(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void putsFilesAndGetsOneBack() throws Exception {
        // Non-ASCII UTF-8 text and a longer second file make the byte comparison catch encoding or
        // truncation differences.
        File first = write("first.txt", "第一 photo");
        File second = write("second.jpg", "second, longer contents");
        assertTrue(SmbUtils.put(share, first.getPath()));
        assertTrue(SmbUtils.put(share, second.getPath()));

        File localDir = tmp.newFolder();
        SmbUtils.get(share + "second.jpg", localDir.getPath());
        assertArrayEquals(Files.readAllBytes(second.toPath()),
                Files.readAllBytes(new File(localDir, "second.jpg").toPath()));
        SmbUtils.get(share + "first.txt", localDir.getPath());
        assertArrayEquals(Files.readAllBytes(first.toPath()),
                Files.readAllBytes(new File(localDir, "first.txt").toPath()));
    }

    @Test
    public void getOfMissingFileLeavesNoLocalFile() throws Exception {
        File localDir = tmp.newFolder();
        SmbUtils.get(share + "missing.txt", localDir.getPath());
        // get returns without throwing here; the check is that no empty local file is created.
        assertFalse(new File(localDir, "missing.txt").exists());
    }

    @Test
    public void putIntoAMissingFolderReportsFailure() throws Exception {
        assertFalse(SmbUtils.put(share + "missing/", write("third.txt", "third").getPath()));
    }
}
