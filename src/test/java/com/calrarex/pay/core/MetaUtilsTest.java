/*
 * Checks that MetaUtils.getAppKey returns the PA_APP_KEY meta-data as a string whether the key is
 * stored as an int or a string, and returns "" when the key is absent.
 */
package com.calrarex.pay.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calrarex.pay.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MetaUtils reads PA_APP_KEY from the manifest meta-data, as an int or as a string. */
@RunWith(RobolectricTestRunner.class)
public class MetaUtilsTest {

  @Test
  public void appKeyReadAsIntOrString() {
    Application app = RuntimeEnvironment.getApplication();
    TestSupport.setMetaData(app, "PA_APP_KEY", 1234567);
    // setMetaData stores the Integer with putInt, so this checks the int-to-decimal-string path.
    assertEquals("1234567", MetaUtils.getAppKey(app));

    TestSupport.setMetaData(app, "PA_APP_KEY", "k-abc123");
    assertEquals("k-abc123", MetaUtils.getAppKey(app));

    TestSupport.setMetaData(app, "PA_APP_KEY", null);
    // an absent key reads as "", which init reports as missing
    assertEquals("", MetaUtils.getAppKey(app));
  }
}
