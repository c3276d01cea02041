/*
 * Robolectric tests for the ad wrappers of CMSMasterAppCompatActivity and CMSMasterActivity, and
 * for FA logging. With no ad ready, Screen and FragmentScreen record the unavailable callbacks
 * they receive. The first test expects each failure to reach the screen in front. While second is
 * resumed, its failure reaches only second. Once first resumes, its own failure reaches first. The
 * second test reads FA's private field to check that the application created it, then logs through
 * each log overload, including a null key and value.
 */
package ads

import android.os.Bundle
import ads.events.FA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    class Screen : CMSMasterAppCompatActivity() {
        val calls = ArrayList<String>()
        override fun interstitalUnavailable() {
            calls.add("interstitial unavailable")
        }

        override fun startinterstitialUnAvailable() {
            calls.add("start unavailable")
        }
    }

    class FragmentScreen : CMSMasterActivity() {
        var unavailable = 0
        override fun interstitalUnavailable() {
            unavailable++
        }
    }

    @Test
    fun noAdIsReadyAndTheScreenInFrontHearsIt() {
        val first = Robolectric.buildActivity(Screen::class.java).setup()
        first.get().showStartInterstitial()
        first.pause()
        val second = Robolectric.buildActivity(Screen::class.java).setup().get()
        // showReward gives only false and no callback when no video is available, so only
        // showInterstitial(1) adds to second.calls.
        assertFalse(second.showInterstitial(1) || second.showReward() || second.showReward(2))
        first.resume()
        assertFalse(first.get().showInterstitial(0))
        assertEquals(listOf("start unavailable", "interstitial unavailable"), first.get().calls)
        assertEquals(listOf("interstitial unavailable"), second.calls)

        val fragmentScreen = Robolectric.buildActivity(FragmentScreen::class.java).setup().get()
        assertFalse(fragmentScreen.showInterstitial(1) || fragmentScreen.showReward() || fragmentScreen.showReward(1))
        // The 1 counts the showInterstitial(1) failure alone; both reward calls fail silently.
        assertEquals(1, fragmentScreen.unavailable)
    }

    @Test
    fun analyticsLogsInBothFormsAfterTheApplicationStarts() {
        assertNotNull(FA::class.java.getDeclaredField("mFirebaseAnalytics").apply { isAccessible = true }.get(null))
        FA.log("recipe_saved", Bundle().apply { putString("name", "Soup") })
        FA.log("recipe_shared", "name", "Soup")
        FA.log("recipe_shared", null, null)
    }
}
