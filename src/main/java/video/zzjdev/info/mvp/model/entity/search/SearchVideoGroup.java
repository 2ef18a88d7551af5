/*
 * The outer class has no members and only scopes the nested SearchVideo, which is one search
 * result with id, name, tags, cover, status and uptodate.
 */
package video.zzjdev.info.mvp.model.entity.search;

public class SearchVideoGroup {


    public static class SearchVideo {
        private long id;
        private String name;
        private String tags;
        private String cover;
        private String status;
        /**
         * uptodate has a getter but no setter, so only reflective mapping can fill it; code that
         * builds a SearchVideo by hand cannot set it.
         */
        private String uptodate;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUptodate() {
            return uptodate;
        }
    }
}
