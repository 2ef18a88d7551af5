/*
 * Holds one page of magnet resources plus the complete flag. complete is a primitive boolean, so a
 * reply that omits it reads as false, the same as any page before the last. Each Resource is made
 * only of strings, so nothing is validated or converted here.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

/**
 * Reply of a magnet search API; complete is true on its last page.
 */
public class UploadResult2 {
    private List<Resource> resources;
    private boolean complete;

    public List<Resource> getResources() {
        return resources;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public static class Resource {
        private String createdAt;
        private String title;
        private String type;
        /**
         * The magnet URI as sent; nothing here checks its form.
         */
        private String magnet;
        /**
         * Text as the server formats it, so comparing sizes needs parsing; for example, "1.2 GB"
         * sorts before "800 MB" as a string.
         */
        private String size;

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMagnet() {
            return magnet;
        }

        public void setMagnet(String magnet) {
            this.magnet = magnet;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
