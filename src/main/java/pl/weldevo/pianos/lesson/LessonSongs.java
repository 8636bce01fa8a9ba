/*
 * Treats a song as a lesson song when its id falls in the inclusive range 41 to 49.
 */
package pl.weldevo.pianos.lesson;

import pl.weldevo.pianos.repository.MidiSongData;

public class LessonSongs {
    public static boolean isLessonSong(MidiSongData midiSongData) {
        return midiSongData.getId() >= 41 && midiSongData.getId() <= 49;
    }
}
