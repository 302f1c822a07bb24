/*
 * Holds one sticker category's data and carries it between Android components through the
 * Parcelable contract. It stores an id, ordering numbers, status flags, text fields, one list of
 * strings, and many image name and image path strings that vary by kind (plain, selected, thumb,
 * preview, banner) and by density suffix. The Parcel constructor and writeToParcel handle every
 * field in the same fixed sequence, and CREATOR is the entry point the framework uses to rebuild
 * an instance from a Parcel. Getters and setters read and assign the fields directly, with no
 * checks or conversions.
 */
package com.lorlemex.keyboard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Sticker Category model
 */
public class ApiStickerCategory implements Parcelable {

    /**
     * Written first by writeToParcel as a long and read first by the constructor with readLong, so
     * changing its type means changing both calls together.
     */
    private long stickerCategoryId;
    /**
     * position and stickerCategoryPriority are plain ints with no range checks anywhere in the
     * class, so negative or duplicate values are stored and parcelled as given.
     */
    private int position;
    private int stickerCategoryPriority;
    /**
     * Parcel has no boolean write call used here, so each of these four flags travels as one byte:
     * 1 for true and 0 for false.
     */
    private boolean isImageModified;
    private boolean isImageSelectedModified;
    /**
     * The false initializers apply only before the constructor body runs, and the Parcel
     * constructor then overwrites both flags from the stream. Nothing in the class links the two,
     * so isDownloading and downloadComplete can both be true at the same time if callers set them
     * that way.
     */
    private boolean isDownloading = false;
    private boolean downloadComplete = false;
    /**
     * The String fields below may each be null. writeString and readString carry null through as
     * null, so a missing value comes back missing, not as an empty string.
     */
    private String stickerCategoryPreviewImageNameXHDPI;
    private String stickerCategoryPreviewImageORIGINAL;
    private String stickerCategoryImageHDPI;
    /**
     * File sizes are kept as strings and never parsed here. Any numeric use must convert them at
     * the call site and handle text that does not parse.
     */
    private String fileSizeHDPI;
    private String stickerCategoryPreviewImageNameORIGINAL;
    private String stickerCategoryThumbImageNameXXHDPI;
    private String stickerCategoryBannerImageNameORIGINAL;
    private String stickerCategoryThumbImageNameHDPI;
    private String stickerCategorySelectedImageXXHDPI;
    private String stickerCategoryPreviewImage;
    private String stickerCategoryThumbImageXHDPI;
    private String stickerCategoryImageNameORIGINAL;
    private String stickerCategoryImageXXHDPI;
    private String stickerCategoryBannerImageNameXHDPI;
    private String stickerCategoryBannerImageORIGINAL;
    private String stickerCategorySelectedImageORIGINAL;
    private String stickerCategoryImageXHDPI;
    private String stickerCategoryBannerImageNameHDPI;
    /**
     * shareUrl and shortUrl are stored and parcelled as given, and no URL format is checked in
     * this class.
     */
    private String shareUrl;
    private String stickerCategoryThumbImageORIGINAL;
    private String stickerCategoryThumbImageNameORIGINAL;
    private String stickerCategoryPreviewImageXHDPI;
    private String imageSelectedUpdatedAt;
    private String stickerCategoryPreviewImageXXHDPI;
    private String stickerCategoryPreviewImageNameXXHDPI;
    private String stickerCategoryImageNameXHDPI;
    private String stickerCategorySelectedImage;
    private String stickerCategorySelectedImageNameXXHDPI;
    private String stickerCategorySelectedImageHDPI;
    /**
     * Declared among the strings, and parcelled at the same spot in the sequence: after
     * stickerCategorySelectedImageHDPI and before stickerCategoryStatus, as an int, not a string.
     */
    private int numberStickers;
    private String stickerCategoryStatus;
    private String stickerCategorySelectedImageNameXHDPI;
    private String stickerCategoryThumbImageHDPI;
    private String stickerCategoryBannerImage;
    private String stickerCategoryBannerImageXXHDPI;
    private String stickerCategoryImageORIGINAL;
    private String createdAt;
    private String stickerCategoryBannerImageXHDPI;
    private String stickerCategoryName;
    private String stickerCategoryThumbImage;
    private String fileSizeXXHDPI;
    private String stickerCategorySelectedImageNameORIGINAL;
    private String stickerCategoryImageNameHDPI;
    private String stickerCategorySelectedImageXHDPI;
    private String stickerCategoryBannerImageNameXXHDPI;
    private String stickerCategoryThumbImageXXHDPI;
    private String updatedAt;
    private String stickerCategoryBannerImageHDPI;
    private String fileSizeXHDPI;
    private String stickerCategoryPreviewImageNameHDPI;
    private String stickerCategoryImageNameXXHDPI;
    /**
     * The second int in the string sequence, parcelled between stickerCategoryImageNameXXHDPI and
     * imageUpdatedAt.
     */
    private int currentVersion;
    private String imageUpdatedAt;
    private String stickerCategorySelectedImageNameHDPI;
    private String stickerCategoryThumbImageNameXHDPI;
    private String stickerCategoryPreviewImageHDPI;
    private String stickerCategoryImage;
    private String stickerCategoryDescription;
    private String fileUrlHDPI;
    private String fileUrlXHDPI;
    private String shortUrl;
    /**
     * Last field in the parcel layout. It may be null: writeStringList writes a null marker and
     * createStringArrayList then returns null, so readers must not assume an empty list.
     */
    private List<String> stickerCategoryPreviewImages;

    /**
     * The only declared constructor, so no no-argument constructor exists. It rebuilds an instance
     * by reading values in exactly the order writeToParcel wrote them. Parcel records no field
     * names, only positions, so one read out of step shifts every later field. For example,
     * reading a string where an int was written corrupts that value and everything after it.
     */
    protected ApiStickerCategory(Parcel in) {
        stickerCategoryId = in.readLong();
        position = in.readInt();
        stickerCategoryPriority = in.readInt();
        // Any nonzero byte counts as true. A flag written as 1 by writeToParcel becomes 1 != 0,
        // which is true, and a written 0 becomes false.
        isImageModified = in.readByte() != 0;
        isImageSelectedModified = in.readByte() != 0;
        isDownloading = in.readByte() != 0;
        downloadComplete = in.readByte() != 0;
        // From here the reads are mostly strings. Their order matches the writes one for one, and
        // it is not the declaration order of the fields in every place.
        stickerCategoryPreviewImageNameXHDPI = in.readString();
        stickerCategoryPreviewImageORIGINAL = in.readString();
        stickerCategoryImageHDPI = in.readString();
        fileSizeHDPI = in.readString();
        stickerCategoryPreviewImageNameORIGINAL = in.readString();
        stickerCategoryThumbImageNameXXHDPI = in.readString();
        stickerCategoryBannerImageNameORIGINAL = in.readString();
        stickerCategoryThumbImageNameHDPI = in.readString();
        stickerCategorySelectedImageXXHDPI = in.readString();
        stickerCategoryPreviewImage = in.readString();
        stickerCategoryThumbImageXHDPI = in.readString();
        stickerCategoryImageNameORIGINAL = in.readString();
        stickerCategoryImageXXHDPI = in.readString();
        stickerCategoryBannerImageNameXHDPI = in.readString();
        stickerCategoryBannerImageORIGINAL = in.readString();
        stickerCategorySelectedImageORIGINAL = in.readString();
        stickerCategoryImageXHDPI = in.readString();
        stickerCategoryBannerImageNameHDPI = in.readString();
        shareUrl = in.readString();
        stickerCategoryThumbImageORIGINAL = in.readString();
        stickerCategoryThumbImageNameORIGINAL = in.readString();
        stickerCategoryPreviewImageXHDPI = in.readString();
        imageSelectedUpdatedAt = in.readString();
        stickerCategoryPreviewImageXXHDPI = in.readString();
        stickerCategoryPreviewImageNameXXHDPI = in.readString();
        stickerCategoryImageNameXHDPI = in.readString();
        stickerCategorySelectedImage = in.readString();
        stickerCategorySelectedImageNameXXHDPI = in.readString();
        stickerCategorySelectedImageHDPI = in.readString();
        // Switches from readString to readInt for this one slot, matching the writeInt in
        // writeToParcel. It must stay in this position.
        numberStickers = in.readInt();
        stickerCategoryStatus = in.readString();
        stickerCategorySelectedImageNameXHDPI = in.readString();
        stickerCategoryThumbImageHDPI = in.readString();
        stickerCategoryBannerImage = in.readString();
        stickerCategoryBannerImageXXHDPI = in.readString();
        stickerCategoryImageORIGINAL = in.readString();
        createdAt = in.readString();
        stickerCategoryBannerImageXHDPI = in.readString();
        stickerCategoryName = in.readString();
        stickerCategoryThumbImage = in.readString();
        fileSizeXXHDPI = in.readString();
        stickerCategorySelectedImageNameORIGINAL = in.readString();
        stickerCategoryImageNameHDPI = in.readString();
        stickerCategorySelectedImageXHDPI = in.readString();
        stickerCategoryBannerImageNameXXHDPI = in.readString();
        stickerCategoryThumbImageXXHDPI = in.readString();
        updatedAt = in.readString();
        stickerCategoryBannerImageHDPI = in.readString();
        fileSizeXHDPI = in.readString();
        stickerCategoryPreviewImageNameHDPI = in.readString();
        stickerCategoryImageNameXXHDPI = in.readString();
        // The second int read inside the string run. It pairs with dest.writeInt(currentVersion)
        // at the same point in writeToParcel.
        currentVersion = in.readInt();
        imageUpdatedAt = in.readString();
        stickerCategorySelectedImageNameHDPI = in.readString();
        stickerCategoryThumbImageNameXHDPI = in.readString();
        stickerCategoryPreviewImageHDPI = in.readString();
        stickerCategoryImage = in.readString();
        stickerCategoryDescription = in.readString();
        fileUrlHDPI = in.readString();
        fileUrlXHDPI = in.readString();
        shortUrl = in.readString();
        // Read last because writeStringList is the final write. It yields a new ArrayList holding
        // the strings, or null when null was written.
        stickerCategoryPreviewImages = in.createStringArrayList();
    }

    /**
     * Flattens every field into dest in a fixed sequence that the Parcel constructor replays.
     * Adding, removing or reordering a field requires the same change in the constructor at the
     * matching position. The flags argument is not consulted, so the output is the same for every
     * flags value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first value written must be the long id, because the constructor starts with
        // readLong.
        dest.writeLong(stickerCategoryId);
        dest.writeInt(position);
        dest.writeInt(stickerCategoryPriority);
        // Each boolean becomes one byte: true is written as 1 and false as 0. The constructor
        // turns any nonzero byte back into true.
        dest.writeByte((byte) (isImageModified ? 1 : 0));
        dest.writeByte((byte) (isImageSelectedModified ? 1 : 0));
        dest.writeByte((byte) (isDownloading ? 1 : 0));
        dest.writeByte((byte) (downloadComplete ? 1 : 0));
        // The strings go in here, in the order the constructor reads them. A null field is written
        // as a null marker, not skipped, so the positions of later fields do not move.
        dest.writeString(stickerCategoryPreviewImageNameXHDPI);
        dest.writeString(stickerCategoryPreviewImageORIGINAL);
        dest.writeString(stickerCategoryImageHDPI);
        dest.writeString(fileSizeHDPI);
        dest.writeString(stickerCategoryPreviewImageNameORIGINAL);
        dest.writeString(stickerCategoryThumbImageNameXXHDPI);
        dest.writeString(stickerCategoryBannerImageNameORIGINAL);
        dest.writeString(stickerCategoryThumbImageNameHDPI);
        dest.writeString(stickerCategorySelectedImageXXHDPI);
        dest.writeString(stickerCategoryPreviewImage);
        dest.writeString(stickerCategoryThumbImageXHDPI);
        dest.writeString(stickerCategoryImageNameORIGINAL);
        dest.writeString(stickerCategoryImageXXHDPI);
        dest.writeString(stickerCategoryBannerImageNameXHDPI);
        dest.writeString(stickerCategoryBannerImageORIGINAL);
        dest.writeString(stickerCategorySelectedImageORIGINAL);
        dest.writeString(stickerCategoryImageXHDPI);
        dest.writeString(stickerCategoryBannerImageNameHDPI);
        dest.writeString(shareUrl);
        dest.writeString(stickerCategoryThumbImageORIGINAL);
        dest.writeString(stickerCategoryThumbImageNameORIGINAL);
        dest.writeString(stickerCategoryPreviewImageXHDPI);
        dest.writeString(imageSelectedUpdatedAt);
        dest.writeString(stickerCategoryPreviewImageXXHDPI);
        dest.writeString(stickerCategoryPreviewImageNameXXHDPI);
        dest.writeString(stickerCategoryImageNameXHDPI);
        dest.writeString(stickerCategorySelectedImage);
        dest.writeString(stickerCategorySelectedImageNameXXHDPI);
        dest.writeString(stickerCategorySelectedImageHDPI);
        // numberStickers goes in as an int at this exact point. If it were written with
        // writeString, the read side would fall out of step.
        dest.writeInt(numberStickers);
        dest.writeString(stickerCategoryStatus);
        dest.writeString(stickerCategorySelectedImageNameXHDPI);
        dest.writeString(stickerCategoryThumbImageHDPI);
        dest.writeString(stickerCategoryBannerImage);
        dest.writeString(stickerCategoryBannerImageXXHDPI);
        dest.writeString(stickerCategoryImageORIGINAL);
        dest.writeString(createdAt);
        dest.writeString(stickerCategoryBannerImageXHDPI);
        dest.writeString(stickerCategoryName);
        dest.writeString(stickerCategoryThumbImage);
        dest.writeString(fileSizeXXHDPI);
        dest.writeString(stickerCategorySelectedImageNameORIGINAL);
        dest.writeString(stickerCategoryImageNameHDPI);
        dest.writeString(stickerCategorySelectedImageXHDPI);
        dest.writeString(stickerCategoryBannerImageNameXXHDPI);
        dest.writeString(stickerCategoryThumbImageXXHDPI);
        dest.writeString(updatedAt);
        dest.writeString(stickerCategoryBannerImageHDPI);
        dest.writeString(fileSizeXHDPI);
        dest.writeString(stickerCategoryPreviewImageNameHDPI);
        dest.writeString(stickerCategoryImageNameXXHDPI);
        // The currentVersion int sits between two string writes. Its reader in the constructor is
        // at the matching spot.
        dest.writeInt(currentVersion);
        dest.writeString(imageUpdatedAt);
        dest.writeString(stickerCategorySelectedImageNameHDPI);
        dest.writeString(stickerCategoryThumbImageNameXHDPI);
        dest.writeString(stickerCategoryPreviewImageHDPI);
        dest.writeString(stickerCategoryImage);
        dest.writeString(stickerCategoryDescription);
        dest.writeString(fileUrlHDPI);
        dest.writeString(fileUrlXHDPI);
        dest.writeString(shortUrl);
        // The final write. If more fields are added later, they must come after this one here and
        // be read after createStringArrayList in the constructor, or the two sides must be updated
        // together in the same relative position.
        dest.writeStringList(stickerCategoryPreviewImages);
    }

    /**
     * Returns 0 because none of the written values is a file descriptor. Only plain numbers,
     * bytes, strings and a string list go into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this public static final field by the name CREATOR when it rebuilds the
     * object from a Parcel, so its name and modifiers cannot change. Objects rebuilt this way are
     * new instances, so changes made to them do not reach the instance that was written.
     */
    public static final Creator<ApiStickerCategory> CREATOR = new Creator<ApiStickerCategory>() {
        @Override
        public ApiStickerCategory createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which does all the field reads in order.
            return new ApiStickerCategory(in);
        }

        @Override
        public ApiStickerCategory[] newArray(int size) {
            // Returns an array of the requested size with every slot null. The framework fills the
            // slots when it unparcels arrays of this type.
            return new ApiStickerCategory[size];
        }
    };

    /**
     * createdAt, updatedAt, imageUpdatedAt and imageSelectedUpdatedAt are returned as the raw
     * strings stored. No date parsing or time zone handling happens in this class.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Returns the stored text as is, which may be null. Callers that need a byte count must parse
     * it themselves.
     */
    public String getFileSizeHDPI() {
        return fileSizeHDPI;
    }

    public String getFileSizeXHDPI() {
        return fileSizeXHDPI;
    }

    public String getFileSizeXXHDPI() {
        return fileSizeXXHDPI;
    }

    /**
     * Returns whatever string was last set or unparcelled for this field, with no check that it is
     * a well-formed URL.
     */
    public String getFileUrlHDPI() {
        return fileUrlHDPI;
    }

    public String getFileUrlXHDPI() {
        return fileUrlXHDPI;
    }

    public String getImageSelectedUpdatedAt() {
        return imageSelectedUpdatedAt;
    }

    public String getImageUpdatedAt() {
        return imageUpdatedAt;
    }

    /**
     * Returns the stored count as is. It is not derived from any list in this class, and it is
     * independent of stickerCategoryPreviewImages.
     */
    public int getNumberStickers() {
        return numberStickers;
    }

    /**
     * Returns the stored int. Nothing here keeps positions unique across categories or keeps them
     * in line with stickerCategoryPriority.
     */
    public int getPosition() {
        return position;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getStickerCategoryBannerImage() {
        return stickerCategoryBannerImage;
    }

    public String getStickerCategoryBannerImageHDPI() {
        return stickerCategoryBannerImageHDPI;
    }

    public String getStickerCategoryBannerImageNameHDPI() {
        return stickerCategoryBannerImageNameHDPI;
    }

    public String getStickerCategoryBannerImageNameORIGINAL() {
        return stickerCategoryBannerImageNameORIGINAL;
    }

    public String getStickerCategoryBannerImageNameXHDPI() {
        return stickerCategoryBannerImageNameXHDPI;
    }

    public String getStickerCategoryBannerImageNameXXHDPI() {
        return stickerCategoryBannerImageNameXXHDPI;
    }

    public String getStickerCategoryBannerImageORIGINAL() {
        return stickerCategoryBannerImageORIGINAL;
    }

    public String getStickerCategoryBannerImageXHDPI() {
        return stickerCategoryBannerImageXHDPI;
    }

    public String getStickerCategoryBannerImageXXHDPI() {
        return stickerCategoryBannerImageXXHDPI;
    }

    public String getStickerCategoryDescription() {
        return stickerCategoryDescription;
    }

    /**
     * Returns the id from the parcel or from setStickerCategoryId. An instance that was never
     * assigned an id holds 0 only if it was created without going through the Parcel constructor.
     */
    public long getStickerCategoryId() {
        return stickerCategoryId;
    }

    public String getStickerCategoryImage() {
        return stickerCategoryImage;
    }

    public String getStickerCategoryImageHDPI() {
        return stickerCategoryImageHDPI;
    }

    public String getStickerCategoryImageNameHDPI() {
        return stickerCategoryImageNameHDPI;
    }

    public String getStickerCategoryImageNameORIGINAL() {
        return stickerCategoryImageNameORIGINAL;
    }

    public String getStickerCategoryImageNameXHDPI() {
        return stickerCategoryImageNameXHDPI;
    }

    public String getStickerCategoryImageNameXXHDPI() {
        return stickerCategoryImageNameXXHDPI;
    }

    public String getStickerCategoryImageORIGINAL() {
        return stickerCategoryImageORIGINAL;
    }

    public String getStickerCategoryImageXHDPI() {
        return stickerCategoryImageXHDPI;
    }

    public String getStickerCategoryImageXXHDPI() {
        return stickerCategoryImageXXHDPI;
    }

    public String getStickerCategoryName() {
        return stickerCategoryName;
    }

    public String getStickerCategoryPreviewImage() {
        return stickerCategoryPreviewImage;
    }

    public String getStickerCategoryPreviewImageHDPI() {
        return stickerCategoryPreviewImageHDPI;
    }

    public String getStickerCategoryPreviewImageNameHDPI() {
        return stickerCategoryPreviewImageNameHDPI;
    }

    public String getStickerCategoryPreviewImageNameORIGINAL() {
        return stickerCategoryPreviewImageNameORIGINAL;
    }

    public String getStickerCategoryPreviewImageNameXHDPI() {
        return stickerCategoryPreviewImageNameXHDPI;
    }

    public String getStickerCategoryPreviewImageNameXXHDPI() {
        return stickerCategoryPreviewImageNameXXHDPI;
    }

    public String getStickerCategoryPreviewImageORIGINAL() {
        return stickerCategoryPreviewImageORIGINAL;
    }

    public String getStickerCategoryPreviewImageXHDPI() {
        return stickerCategoryPreviewImageXHDPI;
    }

    public String getStickerCategoryPreviewImageXXHDPI() {
        return stickerCategoryPreviewImageXXHDPI;
    }

    /**
     * Returns the field itself, not a copy. Adding or removing entries through the returned list
     * changes this object, and that change is parcelled on the next writeToParcel. The result can
     * be null.
     */
    public List<String> getStickerCategoryPreviewImages() {
        return stickerCategoryPreviewImages;
    }

    public int getStickerCategoryPriority() {
        return stickerCategoryPriority;
    }

    public String getStickerCategorySelectedImage() {
        return stickerCategorySelectedImage;
    }

    public String getStickerCategorySelectedImageHDPI() {
        return stickerCategorySelectedImageHDPI;
    }

    public String getStickerCategorySelectedImageNameHDPI() {
        return stickerCategorySelectedImageNameHDPI;
    }

    public String getStickerCategorySelectedImageNameORIGINAL() {
        return stickerCategorySelectedImageNameORIGINAL;
    }

    public String getStickerCategorySelectedImageNameXHDPI() {
        return stickerCategorySelectedImageNameXHDPI;
    }

    public String getStickerCategorySelectedImageNameXXHDPI() {
        return stickerCategorySelectedImageNameXXHDPI;
    }

    public String getStickerCategorySelectedImageORIGINAL() {
        return stickerCategorySelectedImageORIGINAL;
    }

    public String getStickerCategorySelectedImageXHDPI() {
        return stickerCategorySelectedImageXHDPI;
    }

    public String getStickerCategorySelectedImageXXHDPI() {
        return stickerCategorySelectedImageXXHDPI;
    }

    /**
     * The status is kept as free text. This class compares it to no fixed set of values.
     */
    public String getStickerCategoryStatus() {
        return stickerCategoryStatus;
    }

    public String getStickerCategoryThumbImage() {
        return stickerCategoryThumbImage;
    }

    public String getStickerCategoryThumbImageHDPI() {
        return stickerCategoryThumbImageHDPI;
    }

    public String getStickerCategoryThumbImageNameHDPI() {
        return stickerCategoryThumbImageNameHDPI;
    }

    public String getStickerCategoryThumbImageNameORIGINAL() {
        return stickerCategoryThumbImageNameORIGINAL;
    }

    public String getStickerCategoryThumbImageNameXHDPI() {
        return stickerCategoryThumbImageNameXHDPI;
    }

    public String getStickerCategoryThumbImageNameXXHDPI() {
        return stickerCategoryThumbImageNameXXHDPI;
    }

    public String getStickerCategoryThumbImageORIGINAL() {
        return stickerCategoryThumbImageORIGINAL;
    }

    public String getStickerCategoryThumbImageXHDPI() {
        return stickerCategoryThumbImageXHDPI;
    }

    public String getStickerCategoryThumbImageXXHDPI() {
        return stickerCategoryThumbImageXXHDPI;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Reports the flag as last set or as unparcelled. It does not look at any file or at
     * isDownloading.
     */
    public boolean isDownloadComplete() {
        return downloadComplete;
    }

    /**
     * The method shares its name with the field, and Java allows that because fields and methods
     * are in separate namespaces.
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isImageModified() {
        return isImageModified;
    }

    public boolean isImageSelectedModified() {
        return isImageSelectedModified;
    }

    /**
     * Each setter assigns its argument directly, with no validation, so null strings and any int
     * values are accepted. A change reaches other components only once the object is written to a
     * Parcel again.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * Sets the flag alone. It does not clear isDownloading, so a caller marking a finish must call
     * setIsDownloading(false) separately if that state should change too.
     */
    public void setDownloadComplete(boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    public void setFileSizeHDPI(String fileSizeHDPI) {
        this.fileSizeHDPI = fileSizeHDPI;
    }

    public void setFileSizeXHDPI(String fileSizeXHDPI) {
        this.fileSizeXHDPI = fileSizeXHDPI;
    }

    public void setFileSizeXXHDPI(String fileSizeXXHDPI) {
        this.fileSizeXXHDPI = fileSizeXXHDPI;
    }

    public void setFileUrlHDPI(String fileUrlHDPI) {
        this.fileUrlHDPI = fileUrlHDPI;
    }

    public void setFileUrlXHDPI(String fileUrlXHDPI) {
        this.fileUrlXHDPI = fileUrlXHDPI;
    }

    public void setImageSelectedUpdatedAt(String imageSelectedUpdatedAt) {
        this.imageSelectedUpdatedAt = imageSelectedUpdatedAt;
    }

    public void setImageUpdatedAt(String imageUpdatedAt) {
        this.imageUpdatedAt = imageUpdatedAt;
    }

    /**
     * The parameter name shadows the field, so this.isDownloading is needed to assign to the field
     * and not to the argument.
     */
    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public void setIsImageModified(boolean isImageModified) {
        this.isImageModified = isImageModified;
    }

    public void setIsImageSelectedModified(boolean isImageSelectedModified) {
        this.isImageSelectedModified = isImageSelectedModified;
    }

    public void setNumberStickers(int numberStickers) {
        this.numberStickers = numberStickers;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setStickerCategoryBannerImage(String stickerCategoryBannerImage) {
        this.stickerCategoryBannerImage = stickerCategoryBannerImage;
    }

    public void setStickerCategoryBannerImageHDPI(String stickerCategoryBannerImageHDPI) {
        this.stickerCategoryBannerImageHDPI = stickerCategoryBannerImageHDPI;
    }

    public void setStickerCategoryBannerImageNameHDPI(String stickerCategoryBannerImageNameHDPI) {
        this.stickerCategoryBannerImageNameHDPI = stickerCategoryBannerImageNameHDPI;
    }

    public void setStickerCategoryBannerImageNameORIGINAL(String stickerCategoryBannerImageNameORIGINAL) {
        this.stickerCategoryBannerImageNameORIGINAL = stickerCategoryBannerImageNameORIGINAL;
    }

    public void setStickerCategoryBannerImageNameXHDPI(String stickerCategoryBannerImageNameXHDPI) {
        this.stickerCategoryBannerImageNameXHDPI = stickerCategoryBannerImageNameXHDPI;
    }

    public void setStickerCategoryBannerImageNameXXHDPI(String stickerCategoryBannerImageNameXXHDPI) {
        this.stickerCategoryBannerImageNameXXHDPI = stickerCategoryBannerImageNameXXHDPI;
    }

    public void setStickerCategoryBannerImageORIGINAL(String stickerCategoryBannerImageORIGINAL) {
        this.stickerCategoryBannerImageORIGINAL = stickerCategoryBannerImageORIGINAL;
    }

    public void setStickerCategoryBannerImageXHDPI(String stickerCategoryBannerImageXHDPI) {
        this.stickerCategoryBannerImageXHDPI = stickerCategoryBannerImageXHDPI;
    }

    public void setStickerCategoryBannerImageXXHDPI(String stickerCategoryBannerImageXXHDPI) {
        this.stickerCategoryBannerImageXXHDPI = stickerCategoryBannerImageXXHDPI;
    }

    public void setStickerCategoryDescription(String stickerCategoryDescription) {
        this.stickerCategoryDescription = stickerCategoryDescription;
    }

    /**
     * Replaces the id that is written first into the parcel. Other code that tracks categories by
     * id will see a different key after this call.
     */
    public void setStickerCategoryId(long stickerCategoryId) {
        this.stickerCategoryId = stickerCategoryId;
    }

    public void setStickerCategoryImage(String stickerCategoryImage) {
        this.stickerCategoryImage = stickerCategoryImage;
    }

    public void setStickerCategoryImageHDPI(String stickerCategoryImageHDPI) {
        this.stickerCategoryImageHDPI = stickerCategoryImageHDPI;
    }

    public void setStickerCategoryImageNameHDPI(String stickerCategoryImageNameHDPI) {
        this.stickerCategoryImageNameHDPI = stickerCategoryImageNameHDPI;
    }

    public void setStickerCategoryImageNameORIGINAL(String stickerCategoryImageNameORIGINAL) {
        this.stickerCategoryImageNameORIGINAL = stickerCategoryImageNameORIGINAL;
    }

    public void setStickerCategoryImageNameXHDPI(String stickerCategoryImageNameXHDPI) {
        this.stickerCategoryImageNameXHDPI = stickerCategoryImageNameXHDPI;
    }

    public void setStickerCategoryImageNameXXHDPI(String stickerCategoryImageNameXXHDPI) {
        this.stickerCategoryImageNameXXHDPI = stickerCategoryImageNameXXHDPI;
    }

    public void setStickerCategoryImageORIGINAL(String stickerCategoryImageORIGINAL) {
        this.stickerCategoryImageORIGINAL = stickerCategoryImageORIGINAL;
    }

    public void setStickerCategoryImageXHDPI(String stickerCategoryImageXHDPI) {
        this.stickerCategoryImageXHDPI = stickerCategoryImageXHDPI;
    }

    public void setStickerCategoryImageXXHDPI(String stickerCategoryImageXXHDPI) {
        this.stickerCategoryImageXXHDPI = stickerCategoryImageXXHDPI;
    }

    public void setStickerCategoryName(String stickerCategoryName) {
        this.stickerCategoryName = stickerCategoryName;
    }

    public void setStickerCategoryPreviewImage(String stickerCategoryPreviewImage) {
        this.stickerCategoryPreviewImage = stickerCategoryPreviewImage;
    }

    public void setStickerCategoryPreviewImageHDPI(String stickerCategoryPreviewImageHDPI) {
        this.stickerCategoryPreviewImageHDPI = stickerCategoryPreviewImageHDPI;
    }

    public void setStickerCategoryPreviewImageNameHDPI(String stickerCategoryPreviewImageNameHDPI) {
        this.stickerCategoryPreviewImageNameHDPI = stickerCategoryPreviewImageNameHDPI;
    }

    public void setStickerCategoryPreviewImageNameORIGINAL(String stickerCategoryPreviewImageNameORIGINAL) {
        this.stickerCategoryPreviewImageNameORIGINAL = stickerCategoryPreviewImageNameORIGINAL;
    }

    public void setStickerCategoryPreviewImageNameXHDPI(String stickerCategoryPreviewImageNameXHDPI) {
        this.stickerCategoryPreviewImageNameXHDPI = stickerCategoryPreviewImageNameXHDPI;
    }

    public void setStickerCategoryPreviewImageNameXXHDPI(String stickerCategoryPreviewImageNameXXHDPI) {
        this.stickerCategoryPreviewImageNameXXHDPI = stickerCategoryPreviewImageNameXXHDPI;
    }

    public void setStickerCategoryPreviewImageORIGINAL(String stickerCategoryPreviewImageORIGINAL) {
        this.stickerCategoryPreviewImageORIGINAL = stickerCategoryPreviewImageORIGINAL;
    }

    public void setStickerCategoryPreviewImageXHDPI(String stickerCategoryPreviewImageXHDPI) {
        this.stickerCategoryPreviewImageXHDPI = stickerCategoryPreviewImageXHDPI;
    }

    public void setStickerCategoryPreviewImageXXHDPI(String stickerCategoryPreviewImageXXHDPI) {
        this.stickerCategoryPreviewImageXXHDPI = stickerCategoryPreviewImageXXHDPI;
    }

    /**
     * Stores the given reference without copying it. Later changes the caller makes to that list
     * show up in this object and in the next writeToParcel, and null is accepted.
     */
    public void setStickerCategoryPreviewImages(List<String> stickerCategoryPreviewImages) {
        this.stickerCategoryPreviewImages = stickerCategoryPreviewImages;
    }

    /**
     * Accepts any int. No reordering or clamping happens here, so sorting by priority is up to the
     * callers.
     */
    public void setStickerCategoryPriority(int stickerCategoryPriority) {
        this.stickerCategoryPriority = stickerCategoryPriority;
    }

    public void setStickerCategorySelectedImage(String stickerCategorySelectedImage) {
        this.stickerCategorySelectedImage = stickerCategorySelectedImage;
    }

    public void setStickerCategorySelectedImageHDPI(String stickerCategorySelectedImageHDPI) {
        this.stickerCategorySelectedImageHDPI = stickerCategorySelectedImageHDPI;
    }

    public void setStickerCategorySelectedImageNameHDPI(String stickerCategorySelectedImageNameHDPI) {
        this.stickerCategorySelectedImageNameHDPI = stickerCategorySelectedImageNameHDPI;
    }

    public void setStickerCategorySelectedImageNameORIGINAL(String stickerCategorySelectedImageNameORIGINAL) {
        this.stickerCategorySelectedImageNameORIGINAL = stickerCategorySelectedImageNameORIGINAL;
    }

    public void setStickerCategorySelectedImageNameXHDPI(String stickerCategorySelectedImageNameXHDPI) {
        this.stickerCategorySelectedImageNameXHDPI = stickerCategorySelectedImageNameXHDPI;
    }

    public void setStickerCategorySelectedImageNameXXHDPI(String stickerCategorySelectedImageNameXXHDPI) {
        this.stickerCategorySelectedImageNameXXHDPI = stickerCategorySelectedImageNameXXHDPI;
    }

    public void setStickerCategorySelectedImageORIGINAL(String stickerCategorySelectedImageORIGINAL) {
        this.stickerCategorySelectedImageORIGINAL = stickerCategorySelectedImageORIGINAL;
    }

    public void setStickerCategorySelectedImageXHDPI(String stickerCategorySelectedImageXHDPI) {
        this.stickerCategorySelectedImageXHDPI = stickerCategorySelectedImageXHDPI;
    }

    public void setStickerCategorySelectedImageXXHDPI(String stickerCategorySelectedImageXXHDPI) {
        this.stickerCategorySelectedImageXXHDPI = stickerCategorySelectedImageXXHDPI;
    }

    public void setStickerCategoryStatus(String stickerCategoryStatus) {
        this.stickerCategoryStatus = stickerCategoryStatus;
    }

    public void setStickerCategoryThumbImage(String stickerCategoryThumbImage) {
        this.stickerCategoryThumbImage = stickerCategoryThumbImage;
    }

    public void setStickerCategoryThumbImageHDPI(String stickerCategoryThumbImageHDPI) {
        this.stickerCategoryThumbImageHDPI = stickerCategoryThumbImageHDPI;
    }

    public void setStickerCategoryThumbImageNameHDPI(String stickerCategoryThumbImageNameHDPI) {
        this.stickerCategoryThumbImageNameHDPI = stickerCategoryThumbImageNameHDPI;
    }

    public void setStickerCategoryThumbImageNameORIGINAL(String stickerCategoryThumbImageNameORIGINAL) {
        this.stickerCategoryThumbImageNameORIGINAL = stickerCategoryThumbImageNameORIGINAL;
    }

    public void setStickerCategoryThumbImageNameXHDPI(String stickerCategoryThumbImageNameXHDPI) {
        this.stickerCategoryThumbImageNameXHDPI = stickerCategoryThumbImageNameXHDPI;
    }

    public void setStickerCategoryThumbImageNameXXHDPI(String stickerCategoryThumbImageNameXXHDPI) {
        this.stickerCategoryThumbImageNameXXHDPI = stickerCategoryThumbImageNameXXHDPI;
    }

    public void setStickerCategoryThumbImageORIGINAL(String stickerCategoryThumbImageORIGINAL) {
        this.stickerCategoryThumbImageORIGINAL = stickerCategoryThumbImageORIGINAL;
    }

    public void setStickerCategoryThumbImageXHDPI(String stickerCategoryThumbImageXHDPI) {
        this.stickerCategoryThumbImageXHDPI = stickerCategoryThumbImageXHDPI;
    }

    public void setStickerCategoryThumbImageXXHDPI(String stickerCategoryThumbImageXXHDPI) {
        this.stickerCategoryThumbImageXXHDPI = stickerCategoryThumbImageXXHDPI;
    }

    /**
     * The last setter in the class. Like the other timestamp setters, it stores the string
     * unchanged and performs no format check.
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
