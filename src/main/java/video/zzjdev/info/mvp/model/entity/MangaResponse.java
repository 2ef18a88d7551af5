/*
 * Maps the comic API's chapter reply. The data object carries the comic id and its chapters, and
 * each chapter carries its own id plus an attributes object holding the title. A chapter title is
 * read as getData().getChapters().get(i).getAttributes().getTitle(). Any level can be null when it
 * was never set, so a reader checks each step.
 */
package video.zzjdev.info.mvp.model.entity;

import java.util.List;

/**
 * Chapter list of the comic API.
 */
public class MangaResponse {
    private MangaData data;

    public MangaData getData() {
        return data;
    }

    public void setData(MangaData data) {
        this.data = data;
    }

    public static class MangaData {
        private String id;
        /**
         * Null until set; nothing here substitutes an empty list.
         */
        private List<MangaChapter> chapters;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<MangaChapter> getChapters() {
            return chapters;
        }

        public void setChapters(List<MangaChapter> chapters) {
            this.chapters = chapters;
        }
    }

    public static class MangaChapter {
        private String id;
        private Attributes attributes;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Attributes getAttributes() {
            return attributes;
        }

        public void setAttributes(Attributes attributes) {
            this.attributes = attributes;
        }
    }

    public static class Attributes {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
