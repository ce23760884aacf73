/*
 * Declares the heartbeat-code query and its four codes, each carrying a fixed integer from 0 to 3
 * through getValue.
 */
package app.heartbeat;

public interface HeartBeatInfo {
    HeartBeatCode getHeartBeatCode(String heartBeatTag);

    enum HeartBeatCode {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int value;

        HeartBeatCode(int value) {
            this.value = value;
        }

        /**
         * Get value of the HeartBeatCode enum.
         */
        public int getValue() {
            return value;
        }
    }
}
