package gallery;

/**
 * A photo from the device's camera folder: its media store id and file path.
 */
public class CameraPhoto {
    public String id;
    public String path;
}
