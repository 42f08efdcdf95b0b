package d2.event;

/**
 * Event names the own ad views report under (EventReporter's name field).
 */
public class EventKeys {
    /**
     * Sent as the reported name; changing it changes what the reports are filed under.
     */
    public static final String FLOAT_VIEW = "float_view";
}
