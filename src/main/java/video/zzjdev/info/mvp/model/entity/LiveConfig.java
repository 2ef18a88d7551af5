/*
 * Holds a title, plus a nested static LiveChannel holding a name. LiveConfig keeps no list of
 * LiveChannel, so the two are filled independently.
 */
package video.zzjdev.info.mvp.model.entity;

public class LiveConfig {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class LiveChannel {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
