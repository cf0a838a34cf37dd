/*
 * Robolectric tests of the codec reading screen. Each test starts with kc opened the way a reader
 * would open it: the main list is started, the bundled codecs are stored by running the queued
 * services, and the matching row is tapped. kcLines holds the bundled text, and each line of it is
 * expected as one list row, in order. That lets search hits, table-of-contents entries and copied
 * text be checked against the text itself. The helpers here are static so other screen tests can
 * reuse bundled, openFromList, lines and rowView.
 */
package m.mokrzycki.prawo.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.util.CodecFontSizes;
import app.util.FontUtils;
import app.util.LegalCodes;
import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.services.Host;
import m.mokrzycki.prawo.screens.codec.OneCodecActivity;
import m.mokrzycki.prawo.screens.codec.menu.activity.ContextActivity;
import m.mokrzycki.prawo.screens.main.MainActivity;
import m.mokrzycki.prawo.screens.toc.TableOfContentsActivity;

@RunWith(RobolectricTestRunner.class)
public class CodecScreenTest {

    private List<String> kcLines;
    private ActivityController<OneCodecActivity> codec;

    /**
     * Reads the asset txt/<name> as UTF-8 lines; these are the rows the codec screen is expected
     * to show.
     */
    static List<String> bundled(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("txt/" + name), StandardCharsets.UTF_8))) {
            return reader.lines().collect(Collectors.toList());
        }
    }

    /** Opens "kc" as the reader does: a tap on its row in the main list. */
    static ActivityController<OneCodecActivity> openFromList(String longTitle, int expectedLines) throws Exception {
        MainActivity main = MainScreenTest.startMain();
        // Stores the codecs, so the main list has rows to tap.
        Host.runStartedServices();
        RecyclerView list = MainScreenTest.codecList(main);
        // The loop doesn't break, so every row whose title matches is clicked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (longTitle.equals(MainScreenTest.row(list, i).getText().toString())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // The click only records the start intent, so the codec activity is built from it by hand.
        ActivityController<OneCodecActivity> controller =
                Robolectric.buildActivity(OneCodecActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Waits until the loader has filled the list with exactly the expected number of lines.
        Host.await(() -> lines(controller.get()).getCount() == expectedLines);
        return controller;
    }

    static ListView lines(Activity activity) {
        return activity.findViewById(R.id.law_fragment_list);
    }

    static TextView rowView(Activity activity, int position) {
        ListView list = lines(activity);
        // A null convert view makes the adapter build a fresh row, so any position can be checked
        // whether or not it is on screen.
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    @Before
    public void openKc() throws Exception {
        kcLines = bundled("kc");
        codec = openFromList("Kodeks cywilny", kcLines.size());
        // Delivers anything the activity posted once the lines were loaded.
        Host.idle();
    }

    private String count() {
        // The counter reads "current/total", for example "2/3".
        return ((TextView) codec.get().findViewById(R.id.search_count)).getText().toString();
    }

    private void click(int id) {
        codec.get().findViewById(id).performClick();
        // Idling lets what the click posted run before the next assertion.
        Host.idle();
    }

    @Test
    public void showsAllLinesWithPinnedHeadersAndCopiesALongPressedLine() throws Exception {
        OneCodecActivity activity = codec.get();
        assertEquals("Kodeks cywilny", activity.getSupportActionBar().getTitle().toString());
        // Every bundled line appears as one row, in the same order.
        for (int i = 0; i < kcLines.size(); i++) {
            assertEquals(kcLines.get(i), rowView(activity, i).getText().toString());
        }
        int pinned = rowView(activity, 0).getCurrentTextColor();
        // Row 0 is a section row, drawn in the pinned colour; row 2 is expected not to be, so its
        // colour differs.
        assertEquals(Color.parseColor("#1A237E"), pinned);
        assertTrue(rowView(activity, 2).getCurrentTextColor() != pinned);

        ListView list = lines(activity);
        // Calls the listener directly with child 4, which needs at least five rows laid out. The
        // copy is expected to show a toast, so the test waits for one before reading the
        // clipboard.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(4), 4, list.getAdapter().getItemId(4));
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(kcLines.get(4), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(kcLines.get(4)));
    }

    @Test
    public void searchCountsStepsWrapsClosesAndSurvivesRecreation() throws Exception {
        List<Integer> matches = new ArrayList<>();
        for (int i = 0; i < kcLines.size(); i++) {
            if (kcLines.get(i).toLowerCase().contains("pełnolet")) matches.add(i);
        }
        // Three lines contain the word, so the counter's total is 3 and stepping can be traced
        // through a full cycle.
        assertEquals(3, matches.size());

        assertTrue(shadowOf(codec.get()).clickMenuItem(R.id.menu_search));
        View bar = codec.get().findViewById(R.id.searchView2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) codec.get().findViewById(R.id.editText)).setText("PEŁNOLET");
        Host.idle();
        assertEquals("1/3", count());
        CharSequence selected = rowView(codec.get(), matches.get(0)).getText();
        // The current match carries exactly one highlight span, in the colour 0xFFFFF59D.
        assertEquals(1, ((Spanned) selected).getSpans(0, selected.length(), BackgroundColorSpan.class).length);
        assertEquals(0xFFFFF59D, ((Spanned) selected).getSpans(0, selected.length(), BackgroundColorSpan.class)[0].getBackgroundColor());

        click(R.id.menu_search_next);
        assertEquals("2/3", count());
        // From 2/3, a step to 3/3 and one more wraps back to 1/3.
        click(R.id.menu_search_next);
        click(R.id.menu_search_next);
        assertEquals("1/3", count());
        // Stepping back from the first match wraps to the last, 3/3.
        click(R.id.menu_search_previous);
        assertEquals("3/3", count());
        // Back to 2/3, which must survive the recreation below.
        click(R.id.menu_search_previous);

        // After recreation the bar, its text and the current match, 2/3, are all expected back.
        codec.recreate();
        Host.await(() -> lines(codec.get()).getCount() == kcLines.size());
        assertEquals(View.VISIBLE, codec.get().findViewById(R.id.searchView2).getVisibility());
        assertEquals("PEŁNOLET", ((EditText) codec.get().findViewById(R.id.editText)).getText().toString());
        assertEquals("2/3", count());

        ((EditText) codec.get().findViewById(R.id.editText)).setText("nie ma takiego słowa");
        // No match gives 0/0, not 0/3 or 1/0.
        assertEquals("0/0", count());

        ((EditText) codec.get().findViewById(R.id.editText)).setText("pełnolet");
        click(R.id.menu_search_hide);
        // Two seconds let the bar's hide finish before its visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, codec.get().findViewById(R.id.searchView2).getVisibility());
        assertEquals("", ((EditText) codec.get().findViewById(R.id.editText)).getText().toString());
        CharSequence cleared = rowView(codec.get(), matches.get(0)).getText();
        // After hiding, the highlight span is still there but its colour is 0, so indexing [0]
        // expects one span.
        assertEquals(0, ((Spanned) cleared).getSpans(0, cleared.length(), BackgroundColorSpan.class)[0].getBackgroundColor());

        assertTrue(shadowOf(codec.get()).clickMenuItem(R.id.menu_search));
        // With the bar open, back closes the bar and doesn't finish the activity.
        codec.get().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(codec.get().isFinishing());
        assertEquals(View.INVISIBLE, codec.get().findViewById(R.id.searchView2).getVisibility());
    }

    @Test
    public void tableOfContentsListsHeadersAndJumpsToTheChosenOne() throws Exception {
        assertTrue(shadowOf(codec.get()).clickMenuItem(R.id.menu_list));
        // The table of contents is started for a result, so its intent is later paired with the
        // result handed back.
        Intent tocIntent = shadowOf(codec.get()).getNextStartedActivityForResult().intent;
        TableOfContentsActivity toc = Robolectric.buildActivity(TableOfContentsActivity.class, tocIntent).setup().get();
        RecyclerView entries = toc.findViewById(R.id.recyclerView);
        List<Integer> headerRows = new ArrayList<>();
        for (int i = 0; i < kcLines.size(); i++) {
            // A row counts as a header when LegalCodes.isSpecialTitle accepts it, and the list is
            // expected to have one entry per header.
            if (LegalCodes.isSpecialTitle(kcLines.get(i), "")) headerRows.add(i);
        }
        Host.await(() -> entries.getAdapter().getItemCount() == headerRows.size());
        entries.measure(0, 0);
        // A 1080 × 5000 layout gives every entry a view holder to read.
        entries.layout(0, 0, 1080, 5000);

        for (int e = 0; e < headerRows.size(); e++) {
            View item = entries.findViewHolderForAdapterPosition(e).itemView;
            assertEquals(kcLines.get(headerRows.get(e)), ((TextView) item.findViewById(android.R.id.text1)).getText().toString());
            List<String> arts = new ArrayList<>();
            for (int row = headerRows.get(e) + 1; row < kcLines.size() && !headerRows.contains(row); row++) {
                // Gathers article numbers up to the next header: "Art. 12." gives "12".
                if (kcLines.get(row).startsWith("Art. ")) arts.add(kcLines.get(row).split(" ")[1].replace(".", ""));
            }
            TextView subtitle = item.findViewById(android.R.id.text2);
            if (arts.isEmpty()) {
                assertEquals(View.GONE, subtitle.getVisibility());
            } else {
                // With articles 5 and 9 the subtitle is "art. 5 - 9", with only 5 it is "art. 5",
                // and with none it is hidden.
                String expected = arts.size() == 1 ? "art. " + arts.get(0) : "art. " + arts.get(0) + " - " + arts.get(arts.size() - 1);
                assertEquals(expected, subtitle.getText().toString());
            }
        }

        entries.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(toc.isFinishing());
        // Hands the chosen entry back, and the jump happens on resume.
        shadowOf(codec.get()).receiveResult(tocIntent, shadowOf(toc).getResultCode(), shadowOf(toc).getResultIntent());
        codec.pause().resume();
        Host.await(() -> lines(codec.get()).getFirstVisiblePosition() == headerRows.get(2));

        // the jump is made once: a later resume keeps where the reader has scrolled to
        ListView list = lines(codec.get());
        // Scrolls away from the jumped-to header.
        list.setSelection(0);
        Object loaded = ((android.widget.CursorAdapter) list.getAdapter()).getCursor();
        codec.pause().resume();
        // A new cursor shows the resume reloaded the lines, so position 0 proves the earlier jump
        // was not applied again.
        Host.await(() -> ((android.widget.CursorAdapter) list.getAdapter()).getCursor() != loaded);
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void readingPanelChangesSizeThemeAndFont() throws Exception {
        assertTrue(shadowOf(codec.get()).clickMenuItem(R.id.menu_font));
        ActivityController<ContextActivity> panel =
                Robolectric.buildActivity(ContextActivity.class, shadowOf(codec.get()).getNextStartedActivity()).setup();
        ContextActivity activity = panel.get();
        TextView percent = activity.findViewById(R.id.percent);
        float normal = CodecFontSizes.getDefaultCodecFontSize();
        // The panel opens at 100% of the default size.
        assertEquals("100%", percent.getText().toString());

        activity.findViewById(R.id.big).performClick();
        Host.idle();
        assertEquals("112%", percent.getText().toString());
        // One step up is 12%: 100% becomes 112% and the size is the default × 1.12.
        assertEquals(normal * 1.12f, CodecFontSizes.getCodecFontSize(), 0.01f);
        ListView list = lines(codec.get());
        // Open rows follow the new size once the list reloads.
        Host.await(() -> Math.abs(((TextView) list.getChildAt(0)).getTextSize() - normal * 1.12f) < 0.01f);
        activity.findViewById(R.id.small).performClick();
        assertEquals("100%", percent.getText().toString());

        // A stored size of 5.9 × default stays unchanged after a step up, and 0.21 × default stays
        // unchanged after a step down.
        Core.getInstance().getPreferences().edit().putFloat("SP_CODEC_FONT_SIZE", normal * 5.9f).apply();
        activity.findViewById(R.id.big).performClick();
        assertEquals(normal * 5.9f, CodecFontSizes.getCodecFontSize(), 0.01f);
        Core.getInstance().getPreferences().edit().putFloat("SP_CODEC_FONT_SIZE", normal * 0.21f).apply();
        activity.findViewById(R.id.small).performClick();
        assertEquals(normal * 0.21f, CodecFontSizes.getCodecFontSize(), 0.01f);
        // The label still reads 100% after these clicks.
        assertEquals("100%", percent.getText().toString());

        LinearLayout fonts = activity.findViewById(R.id.fontsContainerLinear);
        assertEquals(2, fonts.getChildCount());
        assertEquals("Szeryfowa", ((TextView) fonts.getChildAt(1).findViewById(R.id.button_font_title)).getText().toString());
        fonts.getChildAt(1).performClick();
        Host.idle();
        assertEquals("literata_regular", Core.getInstance().getPreferences().getString("SP_FONT_FAMILY_STRING", null));
        assertTrue(fonts.getChildAt(1).isActivated());
        assertFalse(fonts.getChildAt(0).isActivated());
        // assertSame needs FontUtils to hand back the same Typeface object that the rows use.
        assertSame(FontUtils.loadTypeface("literata_regular", Typeface.NORMAL), rowView(codec.get(), 2).getTypeface());

        activity.findViewById(R.id.button_theme_black).performClick();
        Host.idle();
        assertEquals("dark", Core.getInstance().getPreferences().getString("SP_THEME_STRING", null));
        // Choosing a theme rebuilds the codec screen, so its list becomes a new view.
        Host.await(() -> lines(codec.get()) != list);
        // The dark theme's pinned row background is 0xFF37474F.
        assertEquals(0xFF37474F, app.util.ThemeAttrs.getColorAttr(codec.get(), R.attr.pinned_background));

        // opened again, the panel is drawn in the saved theme and stays a small window
        assertTrue(shadowOf(codec.get()).clickMenuItem(R.id.menu_font));
        ContextActivity dark = Robolectric.buildActivity(ContextActivity.class, shadowOf(codec.get()).getNextStartedActivity()).setup().get();
        assertTrue(dark.getWindow().isFloating());
        // A light label colour shows the panel was built in the dark theme.
        assertTrue(Color.luminance(((TextView) dark.findViewById(R.id.percent)).getCurrentTextColor()) > 0.5f);
    }
}
