// Stand-in for an EasyAR image target (cn.easyar.ImageTarget): a picture file under a name.
package cn.easyar;

import java.io.File;

public class ImageTarget {
    private String name;

    public boolean setup(String path, int storageType, String name) {
        this.name = name;
        return new File(path).isFile();
    }

    public String name() {
        return name;
    }
}
