/*
 * Drives the search list end to end. The test container's page calls openSearchList,
 * SearchListActivity is built from the intent the container started, and its result is handed back
 * to the container, whose last sent script is the page's callback. The tests cover the row order,
 * jumping by side-bar letter, keyword filtering, answering a tapped row, and the two cancel paths.
 * Each test launches and stops its own container.
 */
package com.bellelor.mos.atmobile.uiwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellelor.mos.atmobile.ContainerTestSupport;
import com.bellelor.mos.kfc.preorder.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** openSearchList through the nativeUIWidget service on the started container. */
@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {
  /**
   * The fixture has three items with ids and keywords plus a gpsCity entry. An item's own JSON,
   * keywords included, is what the page gets back when that row is tapped.
   */
  private static final String CITIES = "{\"title\":\"City\",\"items\":["
      + "{\"text\":\"Shanghai\",\"id\":\"021\",\"keywords\":[\"shanghai\"]},"
      + "{\"text\":\"Beijing\",\"id\":\"010\",\"keywords\":[\"@beijing\"]},"
      + "{\"text\":\"Anqing\",\"id\":\"0556\",\"keywords\":[\"anqing\"]}],"
      + "\"gpsCity\":{\"text\":\"Nanjing\",\"id\":\"025\"}}";
  private ContainerTestSupport c;

  @Before
  public void setUp() throws Exception {
    // launch starts the container, and settle lets its start-up work finish before the page makes
    // calls.
    c = new ContainerTestSupport();
    c.launch();
    c.settle();
  }

  @After
  public void tearDown() {
    c.stop();
  }

  /** The page opens the list; the screen starts from the intent the container sent. */
  private SearchListActivity open(String option) {
    // The plugin call itself returns nothing. The page's answer only arrives later as a callback
    // script, once the list's result is handed back.
    assertNull(c.call("nativeUIWidget", "openSearchList", "[" + option + "]"));
    // Peeking leaves the started request queued, so answer can take it again and return the result
    // to the request that opened the list.
    Intent intent = shadowOf(c.activity).peekNextStartedActivityForResult().intent;
    return Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
  }

  /** The closed list's result goes back to the container, as the host hands it; the page's answer. */
  private String answer(SearchListActivity list) {
    // The list must already have finished itself, so its result code and intent are final before
    // they are handed over.
    assertTrue(list.isFinishing());
    Intent request = shadowOf(c.activity).getNextStartedActivityForResult().intent;
    // Handing over the list's code and intent plays the part the system plays when a screen
    // started for a result closes.
    shadowOf(c.activity).receiveResult(request, shadowOf(list).getResultCode(),
        shadowOf(list).getResultIntent());
    c.settle();
    List<String> sent = c.sent();
    // After the result is settled, the container's last sent script is the callback for this call.
    return sent.get(sent.size() - 1);
  }

  private List<String> rows(ListView list) {
    List<String> texts = new ArrayList<String>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // The adapter holds SearchItem objects, and their text is what the assertions compare.
      texts.add(((SearchItem) list.getAdapter().getItem(i)).getText());
    }
    return texts;
  }

  @Test
  public void listShowsGpsHotAndLettersFiltersAndAnswersTheTappedItem() {
    SearchListActivity list = open(CITIES);
    ListView listView = list.findViewById(R.id.list);
    assertEquals("City", ((TextView) list.findViewById(R.id.titlebar_title)).getText().toString());
    // The gpsCity comes first, ahead of the items, and the items appear in an order different from
    // the fixture's, so the screen reorders them rather than showing them as given.
    assertEquals(Arrays.asList("Nanjing", "Beijing", "Anqing", "Shanghai"), rows(listView));

    SideBar sideBar = list.findViewById(R.id.sideBar);
    sideBar.draw(new Canvas(Bitmap.createBitmap(sideBar.getWidth(), sideBar.getHeight(),
        Bitmap.Config.ARGB_8888))); // the bar takes its height on its first draw
    // Aiming at the middle of slot 20 of 29 equal slots keeps the touch clear of the slot borders
    // whatever height the bar gets.
    float y = sideBar.getHeight() * (20.5f / 29); // the slot of 'S'
    long now = SystemClock.uptimeMillis();
    sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
    assertEquals("S", list.positionPopup.getText().toString());
    // Touching S shows S in the popup and selects position 3, Shanghai, the row under that letter.
    assertEquals(3, listView.getSelectedItemPosition());

    EditText search = list.findViewById(R.id.search_edit);
    search.setText("bei");
    // The filter "bei" keeps Beijing and drops the other items, but the gps city still shows, so
    // filtering does not remove it.
    assertEquals(Arrays.asList("Nanjing", "Beijing"), rows(listView));
    list.findViewById(R.id.search_clear).performClick();
    // The clear button empties the search and brings back all four rows.
    assertEquals(4, listView.getAdapter().getCount());

    // Row 1 is Beijing. The success message carries that item's JSON, keywords and all, as an
    // escaped string, with status 1.
    listView.performItemClick(null, 1, 1);
    assertEquals("PhoneGap.callbackSuccess(\"nativeUIWidget1\",{\"status\":1,\"message\":"
        + "\"{\\\"text\\\":\\\"Beijing\\\",\\\"id\\\":\\\"010\\\",\\\"keywords\\\":[\\\"@beijing\\\"]}\","
        + "\"keepCallback\":false});", answer(list));
  }

  @Test
  public void backAnswersCanceledByUserAndOptionsWithoutItemsCloseCancelled() {
    SearchListActivity list = open(CITIES);
    // The back button answers through callbackError with status 5 and the message Canceled by
    // user.
    list.findViewById(R.id.btnBack).performClick();
    assertEquals("PhoneGap.callbackError(\"nativeUIWidget1\",{\"status\":5,\"message\":"
        + "\"{\\\"result\\\":\\\"1\\\",\\\"message\\\":\\\"Canceled by user\\\"}\",\"keepCallback\":false});",
        answer(list));

    // Options without items make the screen close itself at once with RESULT_CANCELED, which
    // reaches the page as the same cancel answer.
    list = open("{\"title\":\"City\"}");
    assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    assertTrue(answer(list).contains("Canceled by user"));
  }
}
