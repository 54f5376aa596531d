/*
 * Holds the picker's mode codes as private constants and exposes them through getters and tests on
 * one shared instance, so callers compare plain ints without knowing the values. The private
 * constructor makes getInstance the only way to reach these methods.
 */
package app.picker.util;

/**
 * Picker Mode For choose picker's mode like {@link #MODE_ALL}, {@link #MODE_SINGLE}
 */
public class PickerMode {
    /**
     * Private, so the INSTANCE field below is the only object of this class.
     */
    private PickerMode() {
    }

    private static final int MODE_NONE = 0x0;

    private static final int MODE_SINGLE = 0x01;

    private static final int MODE_MULTI = 0x02;

    private static final int MODE_CROP = 0x03;


    private static final int MODE_PREVIEW = 0x04;

    /**
     * default MODE
     *
     */
    private static final int MODE_ALL = 0x05;

    public int getModeNone(){return MODE_NONE;
    }

    public int getDefaultMode() {
        return MODE_ALL;
    }

    public int getModeSingle() {
        return MODE_SINGLE;
    }

    public int getModeCrop() {
        return MODE_CROP;
    }

    public int getModeMulti() {
        return MODE_MULTI;
    }

    public int getModeAll() {
        return MODE_ALL;
    }

    public int getModePreview(){
        return MODE_PREVIEW;
    }

    public boolean isSingle(int mode){
        return mode == MODE_SINGLE;
    }

    /**
     * Accepts NONE, SINGLE, MULTI and CROP only; PREVIEW (4) and ALL (5) return false here and are
     * tested with isPreview and isAll instead.
     */
    public boolean isValidMode(int mode){
        return mode == MODE_NONE || mode == MODE_SINGLE || mode == MODE_MULTI || mode == MODE_CROP;
    }

    public boolean isAll(int mode){
        return mode == MODE_ALL;
    }

    public boolean isPreview(int mode){
        return mode == MODE_PREVIEW;
    }


    private static final PickerMode INSTANCE = new PickerMode();

    public static PickerMode getInstance() {
        return INSTANCE;
    }
}
