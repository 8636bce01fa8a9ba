package pl.weldevo.pianos.player;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import pl.weldevo.pianos.midi.MidiNote;

/**
 * Sounds the 88 piano keys through a few streaming AudioTracks taken in turn, so notes overlap.
 * Each key's samples are rendered once by native-lib. Index 0 is the lowest key, MIDI note 21.
 */
public class SoundsManager {
    public static final int FIRST_NOTE = 21;
    private static final int KEYS = 88;
    private static final int VOICES = 6;
    private static final int SAMPLE_RATE = 22050;
    // 1.2 s of 16-bit mono samples
    private static final int NOTE_BYTES = SAMPLE_RATE * 2 * 6 / 5;

    private final byte[][] samples = new byte[KEYS][];
    private final AudioTrack[] voices = new AudioTrack[VOICES];
    private int nextVoice;
    private boolean available;

    private static native void renderNote(int noteNumber, int sampleRate, byte[] out);

    public void bind(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (!available) {
            reload();
        }
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Creates the tracks again; isAvailable tells whether audio could start.
     */
    public void reload() {
        for (int i = 0; i < VOICES; i++) {
            if (voices[i] != null) {
                voices[i].release();
                voices[i] = null;
            }
        }
        int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        available = minBuffer > 0;
        for (int i = 0; available && i < VOICES; i++) {
            voices[i] = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, NOTE_BYTES), AudioTrack.MODE_STREAM);
            available = voices[i].getState() == AudioTrack.STATE_INITIALIZED;
        }
    }

    /**
     * Returns the index, or -1 when the key doesn't exist or audio isn't available.
     */
    public int playSound(int index) {
        if (!available || index < 0 || index >= KEYS) {
            return -1;
        }
        if (samples[index] == null) {
            samples[index] = new byte[NOTE_BYTES];
            renderNote(index + FIRST_NOTE, SAMPLE_RATE, samples[index]);
        }
        AudioTrack voice = voices[nextVoice];
        nextVoice = (nextVoice + 1) % VOICES;
        voice.pause();
        voice.flush();
        voice.play();
        voice.write(samples[index], 0, NOTE_BYTES);
        return index;
    }

    public int playNote(MidiNote note) {
        return note == null ? -1 : playSound(note.getNoteNumber() - FIRST_NOTE);
    }

    public void pause() {
        for (AudioTrack voice : voices) {
            if (voice != null) {
                voice.pause();
                voice.flush();
            }
        }
    }
}
