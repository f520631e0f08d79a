/*
 * Stores one ActiveAndroid row per picture in t_picture_status with its modify date, file name,
 * saved and upload flags and upload progress. The static helpers look rows up by modify_date to
 * report the saved or upload flag, or by file_name to mark a picture uploaded. Each helper runs a
 * count query first and loads rows only when the count is nonzero, and only the first loaded row
 * is read or changed.
 */
package cn.ar365.artime.orm;

import cn.obbetor.log.L;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "t_picture_status")
public class PictureModel extends Model {

    @Column(name = "modify_date", notNull = true, unique = false)
    public String modifyDate;

    /**
     * 1 marks uploaded for isUpload; new rows start at 0.
     */
    @Column(name = "upload", notNull = false, unique = false)
    public int uploadStatus = 0;

    //use modify_date as tag
    @Column(name = "saved_sdcard", notNull = false, unique = false)
    public int savedStatus;

    @Column(name = "file_name", notNull = true, unique = false)
    public String fileName;

    @Column(name = "upload_percent", notNull = false, unique = false)
    public double uploadPercent;

    @Column(name = "handle_object", notNull = false, unique = false)
    public int handleObject;

    @Column(name = "pic_mode", notNull = true, unique = false)
    public int picMode;

    /**
     * Returns false when no row has this modify date; otherwise true only if the first loaded
     * row's savedStatus is exactly 1, so 0 or 2 both give false.
     */
    public static boolean isSavedSdCard(String modifyDateTime) {
        String where = "modify_date" + "=?";
        L.v("PictureModel.isSavedSdCard sql=%s", where);

        boolean isExist = false;
        if (new Select().from(PictureModel.class).where(where, modifyDateTime).count() != 0) {
            isExist = true;
        }
        List<PictureModel> items;
        if (isExist) {
            items = new Select()
                    .from(PictureModel.class).where(where, modifyDateTime).execute();
            // With several rows sharing a modify date the query has no ordering, so which row is
            // read depends on the database.
            PictureModel item = items.get(0);

            return  1 == item.savedStatus;
        }

        return false;
    }

    public static boolean isUpload(String modifyDateTime) {
        String where = "modify_date" + "=?";
        L.v("PictureModel.isUpload sql=%s", where);

        boolean isExist = false;
        if (new Select().from(PictureModel.class).where(where, modifyDateTime).count() != 0) {
            isExist = true;
        }
        List<PictureModel> items;
        if (isExist) {
            items = new Select()
                    .from(PictureModel.class).where(where, modifyDateTime).execute();
            PictureModel item = items.get(0);

            // Same rule as isSavedSdCard, applied to uploadStatus.
            return 1 == item.uploadStatus;
        }

        return false;
    }

    /**
     * Sets uploadStatus to 1 on the first row with this file name and saves it; other rows with
     * the same name stay unchanged, and a name with no row does nothing.
     */
    public static void updatePicUploadStatus(String fileName) {
        String where = "file_name" + "=?";
        L.v("PictureModel.isSavedSdCard sql=%s", where);

        boolean isExist = false;
        if (new Select().from(PictureModel.class).where(where, fileName).count() != 0) {
            isExist = true;
        }

        if (isExist) {
            List<PictureModel> pictureModels = new Select()
                    .from(PictureModel.class).where(where, fileName).execute();
            if (null == pictureModels
                    || pictureModels.size() <= 0) {
                // cant not happen
            } else {
                PictureModel pictureModel = pictureModels.get(0);
                pictureModel.uploadStatus = 1;
                pictureModel.save();
                L.d("db pic model update:%s", pictureModel);
            }
        }
    }

    @Override
    public String toString() {
        return "PictureModel{" +
                "modifyDate='" + modifyDate + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", savedStatus=" + savedStatus +
                ", fileName='" + fileName + '\'' +
                ", uploadPercent=" + uploadPercent +
                ", handleObject=" + handleObject +
                ", pic_mode=" + picMode +
                '}';
    }
}
