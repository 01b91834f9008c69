package belrerix.liveeffect.photoinmotion.srisri.model;

/**
 * One saved creation: a MediaStore video row, or a GIF file named by its path.
 */
public class VideoData {
    public long videoId;
    public String videoName;
    public String videoPath;
    public String thvideoPath;
    public long duration;

    public VideoData() {
    }

    public VideoData(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
