package us.zoom.sdk;

/** SDK service interface; its operations are not part of this library build. */
public interface InMeetingService {
}
