package nl.evlemex.vessellights;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/** Host set-up: tells Robolectric's MediaPlayer about the three beeps, known by their offset in the package. */
class Sounds {
    static final int[] BEEPS = {R.raw.beepok, R.raw.beeperror, R.raw.beepcancel};

    static void register(Context context) throws Exception {
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        for (int beep : BEEPS) {
            ShadowMediaPlayer.addMediaInfo(source(context, beep), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    static DataSource source(Context context, int beep) throws Exception {
        try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(beep)) {
            return DataSource.toDataSource("raw@" + afd.getStartOffset());
        }
    }

    /** The beep the player last started, or 0 when it plays none. */
    static int playing(Context context, MediaPlayer player) throws Exception {
        if (shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED) return 0;
        for (int beep : BEEPS) {
            if (source(context, beep).equals(shadowOf(player).getDataSource())) return beep;
        }
        return 0;
    }
}
