package io.evrilor.yellowpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskDAOTest {

    @Before
    public void setUp() {
        // DatabaseManager is set up before any DAO call, as InitializationTask does when the SDK
        // starts.
        DatabaseManager.initializeInstance(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void cachedMaskIsFoundIgnoringCaseAndUpdatedInPlace() {
        MaskDAO dao = MaskDAO.getInstance();
        dao.updateOrInsert(Arrays.asList(new MaskDetails("VM-BANK", "http://localhost/a.png")));
        // The same mask goes in twice, and the second call updates the row in place, so one mask
        // remains, with logo b.
        dao.updateOrInsert(Arrays.asList(new MaskDetails("VM-BANK", "http://localhost/b.png")));

        assertEquals("http://localhost/b.png", dao.getMaskDetailFor("vm-bank").getLogoURL());
        assertEquals(Arrays.asList("VM-BANK"), dao.getAllMasks());
        assertNull(dao.getMaskDetailFor("AD-SHOP"));
    }

    @Test
    public void sdkFindsStoredBrandBySenderIdAndHidesMasksTheServerDidNotKnow() {
        MaskDetails bank = new MaskDetails("HDFCBK", "http://localhost/hdfc.png");
        bank.setBusinessDisplayName("HDFC Bank");
        MaskDetails unknown = new MaskDetails("XYZSHOP", null);
        // A display name of "NOT_FOUND" marks a mask the server did not know, and the cache lookup
        // answers null for it.
        unknown.setBusinessDisplayName("NOT_FOUND");
        MaskDAO.getInstance().updateOrInsert(Arrays.asList(bank, unknown));

        try {
            YellowpagesSDK sdk = YellowPagesSDKBuilder.getInstance()
                    .setContext(RuntimeEnvironment.getApplication()).sdk();
            // "AD-HDFCBK" and "VMHDFCBK" are the same sender behind different operator prefixes
            assertEquals("HDFC Bank", sdk.getBrandDetailsFromCacheOnly("AD-HDFCBK", Shape.CIRCULAR, Transformation.NONE).getBusinessDisplayName());
            assertEquals("HDFC Bank", sdk.getBrandDetailsFromCacheOnly("VMHDFCBK", Shape.CIRCULAR, Transformation.NONE).getBusinessDisplayName());
            assertNull(sdk.getBrandDetailsFromCacheOnly("AD-XYZSHOP", Shape.CIRCULAR, Transformation.NONE));
        } finally {
            // delete takes the business display name, not the mask.
            MaskDAO.getInstance().delete("HDFC Bank");
            MaskDAO.getInstance().delete("NOT_FOUND");
        }
    }
}
