/*
 * Checks that capture-rect, target-language and subtitle settings come back from later reads once
 * set, and how a rectangle depends on orientation. The class runs on a 360 by 640 dp portrait
 * screen, and setQualifiers("+land") turns it landscape inside a test. A new DBTranslate goes to
 * setTranslate before each read of translate settings.
 */
package com.jalretec.translate.jobs

import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.SubtitleSettings
import unnamed.TranslateSettings
import unnamed.DBTranslate

/** What the settings screens store comes back on the next read (a new store), per screen orientation. */
@Config(qualifiers = "w360dp-h640dp-port")
class SettingsTest : JobTest() {
    @Test
    fun translateSettingsPersist() {
        TranslateSettings.setTranslate(DBTranslate())
        // The default is 252 by 108 and centred: (54 + 306) / 2 = 180 and (266 + 374) / 2 = 320,
        // half of the screen's 360 by 640.
        assertEquals(Rect(54, 266, 306, 374), TranslateSettings.getCaptureRect())
        TranslateSettings.saveCaptureRect(Rect(10, 20, 300, 400))
        DBTranslate().to = "en"
        TranslateSettings.setTranslate(DBTranslate())
        assertEquals(Rect(10, 20, 300, 400), TranslateSettings.getCaptureRect())
        assertEquals("en", TranslateSettings.getToLanguage())
        RuntimeEnvironment.setQualifiers("+land")
        // In landscape the stored rect comes back with x and y swapped: left 10 and top 20 become
        // left 20 and top 10.
        assertEquals(Rect(20, 10, 400, 300), TranslateSettings.getCaptureRect())
    }

    @Test
    fun subtitleSettingsPersistPerOrientation() {
        SubtitleSettings.setLanguages("ja", "zh-CHS")
        SubtitleSettings.setResultStyle("#FF0000", "#00FF00", 50, 20)
        SubtitleSettings.setCutArea(Rect(1, 2, 3, 4))
        assertEquals(listOf("ja", "zh-CHS", "#FF0000", "#00FF00", 50, 20), with(SubtitleSettings) {
            listOf(getFromLang(), getToLang(), getResultFontColor(), getResultBackgroundColor(), getResultTransparent(), getResultFontSize())
        })
        assertEquals(Rect(1, 2, 3, 4), SubtitleSettings.getCutArea())
        RuntimeEnvironment.setQualifiers("+land")
        // Subtitle cut areas are kept per orientation: landscape has its own, and back in portrait
        // the first one returns.
        assertNotEquals(Rect(1, 2, 3, 4), SubtitleSettings.getCutArea())
        SubtitleSettings.setCutArea(Rect(5, 6, 7, 8))
        assertEquals(Rect(5, 6, 7, 8), SubtitleSettings.getCutArea())
        RuntimeEnvironment.setQualifiers("+port")
        assertEquals(Rect(1, 2, 3, 4), SubtitleSettings.getCutArea())
    }
}
