package cn.ar365.artime.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The targets file (targets.json): one image file and target name per AR picture.
 */
public class VideoEntity {
    private List<ImagesEntity> images = new ArrayList<>();

    public List<ImagesEntity> getImages() {
        return images;
    }

    public static class ImagesEntity {
        private String image;
        private String name;

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
