/*
 * A marker event with no fields, posted when the share card is clicked; one shared instance is
 * enough.
 */
package slim.women.fitness.workout.excercise.event;

/**
 * 点击分享卡片时发送的event
 */
public class ShareEvent {

    public static final ShareEvent INSTANCE = new ShareEvent();
}
