package net.ixlalor.shelf.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;

import net.ixlalor.shelf.card.result.ComposeJsonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shelf Card platform: a publisher's card as the Shelf reads it back; the API key rules. */
@RunWith(RobolectricTestRunner.class)
public class CardPlatformTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void publishedCardIsReadBackByTheShelf() {
        Intent open = new Intent("com.example.weather.OPEN").putExtra("city", "Oslo");
        Card card = new Card.Builder(new TextContentStyle().setSubtitle("Today").setContent("Rain at 5"))
                .setTitle("Weather")
                .setPrimaryAction(Card.Action.newBroadcast(open))
                .build();

        ComposeJsonResult result = card.composeJson(mContext, 7, 0);
        assertTrue(result.isSuccess());
        String json = result.getJson();
        assertTrue(json, json.contains("\"primary_action\"") && json.contains("\"broadcast\""));

        Card read = CardHelper.parseCard(json);
        assertEquals("Weather", read.title);
        TextContentStyle style = (TextContentStyle) read.style;
        assertEquals("Rain at 5", style.content);
        assertEquals(Card.Action.Operation.BROADCAST, read.primaryAction.operation);
        assertEquals("com.example.weather.OPEN", read.primaryAction.intent.getAction());
        assertEquals("Oslo", read.primaryAction.intent.getStringExtra("city"));

        assertNull(CardHelper.parseCard("{\"style\":{\"type\":\"NoSuchStyle\"}}"));
    }

    @Test
    public void aShapeIconWithoutSizeIsRefusedWithACode() {
        Card card = new Card.Builder(new NotePanelStyle().setIcon(new Image(new GradientDrawable())))
                .build();
        assertEquals(800, card.composeJson(mContext, 7, 0).getCode());
    }

    @Test
    public void apiKeysOfOtherAppsAreRefusedWithoutTheShelfKey() {
        ApiKeyHelper helper = ApiKeyHelper.getInstance(mContext);
        String anySignature = Base64.encodeToString(new byte[128], Base64.DEFAULT);
        assertTrue(helper.isValid(anySignature, "net.ixlalor.launcher", "token"));
        assertFalse(helper.isValid(anySignature, "com.example.weather", "token"));
        assertTrue(ApiKeyHelper.isInHouseChannel(mContext, "net.ixlalor.launcher", "token"));
        assertFalse(ApiKeyHelper.isInHouseChannel(mContext, "com.example.weather", "token"));
    }
}
