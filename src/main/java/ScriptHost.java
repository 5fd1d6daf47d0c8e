/** Host services required by ScriptVm scripts. */
interface ScriptHost {
    boolean hasString(String text);

    boolean setString(int index, String text);

    void drawRect(int x, int y, int width, int height);

    void setTimer(int time);

    void setFlag(int index);

    boolean hasStringAt(int index, String text);

    void setValue(int index, int attribute, int value);

    void clearFlag(int index);

    boolean loadBytes(byte[] data);

    void storeBytes(int index, byte[] data);

    int getValue(int index);

    boolean isFlagSet(int index);

    void setPair(int first, int second);

    boolean isDone();

    void setImageAlpha(int index, int alpha);
}
