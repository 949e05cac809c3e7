package ae.belvetix.dentaleconomicsarabia.library.preview;

/**
 * Orders preview loads: by reason first (what is on screen before prefetching), then in the order
 * the requests were made.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority>
{
    /**
     * Why a preview is loaded, the most urgent first.
     */
    public enum LoadReason
    {
        DISPLAY, MEMORY_PRE_CACHE, DISK_PRE_CACHE
    }

    /**
     * Hands out priorities of one reason in increasing order.
     */
    public static class PreviewLoadPriorityGenerator
    {
        private final LoadReason _reason;
        private long _sequence = 0;

        public PreviewLoadPriorityGenerator(LoadReason reason)
        {
            _reason = reason;
        }

        public synchronized PreviewLoadPriority next()
        {
            return new PreviewLoadPriority(_reason, _sequence++);
        }
    }

    private final LoadReason _reason;
    private final long _sequence;

    public PreviewLoadPriority(LoadReason reason, long sequence)
    {
        _reason = reason;
        _sequence = sequence;
    }

    @Override
    public int compareTo(PreviewLoadPriority other)
    {
        int byReason = _reason.compareTo(other._reason);
        return byReason != 0 ? byReason : Long.compare(_sequence, other._sequence);
    }
}
