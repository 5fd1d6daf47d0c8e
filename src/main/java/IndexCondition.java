final class IndexCondition extends Condition {
    private int index;

    public IndexCondition(int index) {
        this.index = index;
    }

    /**
     * Holds while the choice is still open; once one is picked, its id is written to the result
     * value if one is set.
     */
    public boolean test(ScriptHost host) {
        int selected;
        if ((selected = host.getValue(this.index)) >= 0) {
            if (this.result != null) {
                this.result.type = 1;
                this.result.setValue(selected);
            }

            return true;
        } else {
            return false;
        }
    }
}
