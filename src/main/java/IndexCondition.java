/**
 * Passes when the host's selectBranch(mode) returns a non-negative index, storing it as an integer
 * in result when result is set.
 */
final class IndexCondition extends Condition {
    private int mode;

    public IndexCondition(int mode) {
        this.mode = mode;
    }

    public boolean test(ScriptHost host) {
        int selected;
        if ((selected = host.selectBranch(this.mode)) >= 0) {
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
