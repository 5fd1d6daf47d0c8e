/** Callback interface for UI components to report selection results. */
interface ScreenListener {
    void onResult(Component source, int resultCode);
}
