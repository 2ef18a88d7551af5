/*
 * Wraps the detail reply in a data object that holds one magnet link string. Either level stays
 * null until set, so readers check data first.
 */
package video.zzjdev.info.mvp.model.entity.acg;

/**
 * Reply of the acg detail API.
 */
public class DetailResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String magnetLink1;

        public String getMagnetLink1() {
            return magnetLink1;
        }

        public void setMagnetLink1(String magnetLink1) {
            this.magnetLink1 = magnetLink1;
        }
    }
}
