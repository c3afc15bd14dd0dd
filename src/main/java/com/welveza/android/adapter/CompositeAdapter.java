/*
 * Presents an ordered list of entries, each either a delegate adapter or a single prebuilt view
 * holder, as one continuous RecyclerView list. A global position is resolved by walking
 * delegateAdapters in order and summing each delegate's item count, with one item per static
 * entry. Item ids, view types and binding then go to the entry that owns the position, with a
 * local offset. Holder creation is routed by view type instead, through the static holder map or
 * the delegate declaring that type. Each delegate gets an observer that re-emits its change
 * notifications shifted by the delegate's start offset.
 */
package com.welveza.android.adapter;

import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.welveza.android.Logger;
import com.welveza.android.util2.CollectionUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.ids.Resources2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * A {@link com.welveza.android.adapter.CompositeAdapter} is a {@link RecyclerView.Adapter}
 * that consists of one or more delegate adapters which implement {@link ViewTypeProvider}.
 *
 * Each delegate adapter provides the set of view types it supports, such that the composite adapter
 * can delegate view type requests to the child adapter of that type. For this reason, it keeps track
 * of all the view types supported in each delegate adapter managed by this composite adapter.
 *
 * It allows for the addition of static view holders in between any of the other adapters. This is
 * done by providing a unique int view type for each static view holder, which is held within the
 * composite RecyclerView.Adapter itself, rather than being delegated to a child.
 *
 * It is also possible to add a static view holder view with an automatically assigned view type,
 * ({@link #addStaticViewHolderAtNextType(RecyclerView.ViewHolder)}), which will be the next available
 * item view type. In this way, views can be added to a list entirely within the composite adapter,
 * without the necessity of creating a delegate adapter.
 */
public class CompositeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewTypeProvider {

    /**
     * Default pool of ten reserved view types, used both to fill the stack of automatically
     * assigned static types and as the set the shorter constructors pass on.
     */
    public static final Set<Integer> staticViewTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            Resources2.Ids.itemType_staticItemViewId_1,
            Resources2.Ids.itemType_staticItemViewId_2,
            Resources2.Ids.itemType_staticItemViewId_3,
            Resources2.Ids.itemType_staticItemViewId_4,
            Resources2.Ids.itemType_staticItemViewId_5,
            Resources2.Ids.itemType_staticItemViewId_6,
            Resources2.Ids.itemType_staticItemViewId_7,
            Resources2.Ids.itemType_staticItemViewId_8,
            Resources2.Ids.itemType_staticItemViewId_9,
            Resources2.Ids.itemType_staticItemViewId_10
    )));

    /**
     * Receives clicks on bound items; position is the global list position, adapterPosition is the
     * offset inside the owning entry, and adapter is null when the clicked item is a static view
     * holder.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter<?> adapter, RecyclerView.ViewHolder viewHolder, View view, int position, int adapterPosition);
    }

    /**
     * Ordered entries, each a ViewTypeProvider adapter or a StaticEntry; this order alone defines
     * how global positions map to entries.
     */
    protected final ArrayList<Object> delegateAdapters = new ArrayList<>();
    /**
     * Cache from view type to the delegate that creates it, filled lazily by
     * getAdapterForViewType.
     */
    protected final SparseArray<RecyclerView.Adapter> adaptersByViewType = new SparseArray<>();
    /**
     * Prebuilt holders by view type; onCreateViewHolder hands back this same instance for its
     * type, so each static type maps to exactly one holder.
     */
    protected final SparseArray<RecyclerView.ViewHolder> staticViewHolders = new SparseArray<>();
    /**
     * Observer registered on each delegate, kept so setHasStableIds can unregister and re-register
     * the same instance.
     */
    protected final Map<RecyclerView.Adapter, RecyclerView.AdapterDataObserver> observers = new HashMap<>();
    /**
     * Types left for addStaticViewHolderAtNextType; pop takes the last one pushed, in the
     * iteration order of the set given to the constructor.
     */
    protected final Stack<Integer> availableViewTypes = new Stack<>();
    protected final Set<Integer> viewTypes = new HashSet<>();

    /**
     * When false, delegates may share view types with each other; overlap with static holders is
     * still rejected.
     */
    private final boolean checkDuplicateTypes;

    private OnItemClickListener itemClickListener;

    /**
     * Pushes every given type onto the stack before adding adapters; a type later popped for a
     * static holder is rejected if a delegate already declares it.
     */
    public CompositeAdapter(boolean checkDuplicateTypes, Set<Integer> availableViewTypes, ViewTypeAdapter... adapters) {
        this.checkDuplicateTypes = checkDuplicateTypes;

        this.availableViewTypes.addAll(availableViewTypes);
        this.viewTypes.addAll(availableViewTypes);
        addAdapters(adapters);
    }

    public CompositeAdapter() {
        // Checks duplicates and uses the ten default static types, with no initial adapters.
        this(true);
    }

    public CompositeAdapter(boolean checkDuplicateTypes) {
        this(checkDuplicateTypes, staticViewTypes);
    }

    // ---------------------------------------------------------------------------------------------
    // Add and remove delegate adapters
    // ---------------------------------------------------------------------------------------------

    public void addAdapters(ViewTypeAdapter... adapters) {
        // Adds in array order, so each adapter is appended after the previous one and gets its own
        // insertion notification.
        for (int i = 0; i < adapters.length; i++) addAdapter(adapters[i]);
    }

    public void addAdapter(ViewTypeAdapter adapter) {
        // An index of -1 appends the adapter after all existing entries.
        insertAdapter(-1, adapter);
    }

    /**
     * Validates the adapter's types, places it among the entries, hooks its notifications, then
     * announces its items as inserted at its start offset.
     */
    private <T extends RecyclerView.Adapter & ViewTypeProvider> void insertAdapter(int adapterPos, T adapter) {
        final Set<Integer> adapterViewTypes = adapter.getViewTypes();

        // Null or empty type sets are rejected before any state is changed.
        if (adapterViewTypes == null || adapterViewTypes.size() == 0)
            throw new IllegalArgumentException("Adapter must provide an array of all possible item view types");

        // Keeps only the entries of the set built from staticViewHolders that the adapter also
        // declares; any overlap is rejected whatever checkDuplicateTypes says.
        final Set<Integer> duplicateTypes = CollectionUtils.keySet(staticViewHolders);
        duplicateTypes.retainAll(adapter.getViewTypes());
        if (!duplicateTypes.isEmpty())
            throw new IllegalArgumentException(adapter + "specifies same view type as existing static view holder");

        // With the check off, a type shared between delegates resolves in getAdapterForViewType to
        // the last entry in list order that declares it.
        if (checkDuplicateTypes && containsViewType(adapterViewTypes))
            throw new IllegalArgumentException(adapter + " specifies same view type as existing adapter");

        int startPosition;
        // The offset is computed before the adapter is added, so its own items are not counted;
        // for an insert index it is the sum of earlier entries, each static entry counting one.
        // Example: entries A(3 items), static S, B(2), inserted at index 2, give 3 + 1 = 4.
        if (adapterPos < 0) {
            startPosition = getItemCount();
            delegateAdapters.add(adapter);
        } else {
            startPosition = 0;
            for (int pos = 0; pos < adapterPos; pos++) {
                RecyclerView.Adapter prevAdapter = getDelegateAdapter(pos);
                final int adapterItemCount = prevAdapter != null ? prevAdapter.getItemCount() : 1;
                startPosition += adapterItemCount;
            }
            delegateAdapters.add(adapterPos, adapter);
        }

        // Translates each delegate notification into a composite one; ranges are shifted by the
        // delegate's current offset in the callbacks below.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { onAdapterChanged(adapter); }
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) { onAdapterItemRangeChanged(adapter, positionStart, itemCount); }
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) { onAdapterItemRangeInserted(adapter, positionStart, itemCount); }
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) { onAdapterItemRangeRemoved(adapter, positionStart, itemCount); }
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) { onAdapterItemRangeMoved(adapter, fromPosition, toPosition, itemCount); }
        };
        observers.put(adapter, observer);
        adapter.registerAdapterDataObserver(observer);

        // Announces all of the adapter's current items, possibly zero, as one inserted range.
        notifyItemRangeInserted(startPosition, adapter.getItemCount());
    }

    public int addStaticViewHolderAtNextType(final RecyclerView.ViewHolder holder) {
        // Each call consumes one type from the stack; when it is empty, java.util.Stack.pop throws
        // EmptyStackException, and a popped type stays consumed even if the insert then throws.
        final int viewType = availableViewTypes.pop();
        addStaticViewHolder(viewType, holder);
        return viewType;
    }

    public void addStaticViewHolder(final int viewType, final RecyclerView.ViewHolder holder) {
        // Appends the holder with no item id, so getItemId returns RecyclerView.NO_ID for it.
        insertStaticViewHolder(-1, RecyclerView.NO_ID, viewType, holder);
    }

    /**
     * Rejects a holder already present, a type already used by another static holder, and a type
     * declared by any delegate, then records the type before placing the entry; a null holder
     * fails in findPositionOf.
     */
    private void insertStaticViewHolder(final int adapterPos, final long itemId, final int viewType, final RecyclerView.ViewHolder holder) {
        if (findPositionOf(holder) != null)
            throw new IllegalArgumentException("Duplicate view holder instance");

        if (staticViewHolders.get(viewType) != null)
            throw new IllegalArgumentException("Duplicate view type of another static view holder");

        if (containsViewType(new HashSet<>(Arrays.asList(viewType))))
            throw new IllegalArgumentException("Duplicate view type of a delegate adapter");

        staticViewHolders.put(viewType, holder);
        int startPosition;
        // Starting at -1 and adding one after the loop yields the new entry's global position, the
        // sum of the earlier entries' items. Example: with A(3 items) then S, inserting at index 2
        // gives -1 + 3 + 1, plus one, = 4; inserting at index 0 gives 0.
        if (adapterPos > -1) {
            startPosition = -1;
            for (int pos = 0; pos < adapterPos; pos++) {
                RecyclerView.Adapter prevAdapter = getDelegateAdapter(pos);
                final int adapterItemCount = prevAdapter != null ? prevAdapter.getItemCount() : 1;
                startPosition += adapterItemCount;
            }
            delegateAdapters.add(adapterPos, new StaticEntry(itemId, viewType, holder));
            startPosition++;
        } else {
            startPosition = -1;
            delegateAdapters.add(new StaticEntry(itemId, viewType, holder));
        }

        if (startPosition != -1)
            notifyItemInserted(startPosition);
        else
            // Something of a hack. The add happens at the end, but the updated item count hasn't been
            // calculated yet. notifyItemInserted should be called with the position where the update occurs.
            // However, since this is at the end of the list, we'll calculate what the
            // position will be after the dataset has been updated. (-1 since zero-based index)
            notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public Set<Integer> getViewTypes() {
        // Union of every delegate's declared types and every static entry's type, rebuilt on each
        // call and returned read-only.
        Set<Integer> result = new HashSet<>();
        for (int pos = delegateAdapters.size() - 1; pos >= 0; pos--) {
            RecyclerView.Adapter adapter = getDelegateAdapter(pos);
            if (adapter != null){
                final Set<Integer>  viewTypes = ((ViewTypeProvider)adapter).getViewTypes();
                for (int viewType: viewTypes) result.add(viewType);
            } else {
                StaticEntry staticEntry = getStaticEntry(pos);
                if (staticEntry != null)
                    result.add(staticEntry.viewType);
                else
                    throw new IllegalStateException("Unknown object type in delegateAdapters");
            }
        }
        return Collections.unmodifiableSet(result);
    }

    // ---------------------------------------------------------------------------------------------
    // Overridden adapter routings
    // ---------------------------------------------------------------------------------------------

    @Override
    public long getItemId(final int position) {
        // Static entries report the id given at insertion; out-of-range positions throw
        // ArrayIndexOutOfBoundsException from findAdapterPosition.
        final Pair<Integer, Integer> pair = getAdapterPosition(position);
        RecyclerView.Adapter adapter = getDelegateAdapter(pair.first);
       if (adapter != null)
           return adapter.getItemId(pair.second);
        else
           return getStaticEntry(pair.first).itemId;
    }

    @Override
    public int getItemViewType(final int position) {
        // Delegates answer for their local position; a static entry returns the type it was
        // registered under. Example: with A(3), S, B(2), position 3 returns S's type.
        final Pair<Integer, Integer> pair = getAdapterPosition(position);
        RecyclerView.Adapter adapter = getDelegateAdapter(pair.first);
        if (adapter != null)
            return adapter.getItemViewType(pair.second);
        else
            return getStaticEntry(pair.first).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Static holders come back as the same prebuilt instance on every call and are never
        // inflated; other types go to the delegate found by type.
        final ViewHolder staticViewHolder = staticViewHolders.get(viewType);
        if (staticViewHolder != null) return staticViewHolder;

        final Adapter adapter = getAdapterForViewType(viewType);
        // Throws IllegalStateException when no delegate declares the type.
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Static entries are not bound, since their holder was built before insertion; only
        // delegates receive the local position.
        final Pair<Integer, Integer> pair = getAdapterPosition(position);
        final Adapter adapter = getDelegateAdapter(pair.first);
        if (adapter != null) adapter.onBindViewHolder(holder, pair.second);

        // A new listener replaces any earlier one on each bind, and none is set when no item click
        // listener exists at bind time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new ViewUtils.ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // The position is read at click time because items may have shifted since
                    // binding; NO_POSITION, which RecyclerView reports while the holder's position
                    // is unknown, drops the click.
                    final int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) return;
                    final Pair<Integer, Integer> currentPair = getAdapterPosition(currentPosition);
                    // Null for static entries, and passed on as the adapter unchanged.
                    final Adapter currentAdapter = getDelegateAdapter(currentPair.first);
                    dispatchItemClick(currentAdapter, holder, v, currentPosition, currentPair.second);
                }
            });
        }
    }

    protected void dispatchItemClick(final Adapter<?> adapter, final RecyclerView.ViewHolder holder, final View view, final int position, final int adapterPosition) {
        // Read once into a local so the null check and the call see the same listener.
        final OnItemClickListener listener = itemClickListener;
        if (listener != null) listener.onItemClick(adapter, holder, view, position, adapterPosition);
    }

    @Override
    public int getItemCount() {
        // Each delegate contributes its item count and each static entry exactly one. Example: A(3
        // items), S, B(2) gives 6.
        int size = 0;
        for (int i = delegateAdapters.size() - 1; i >= 0; i--) {
            RecyclerView.Adapter adapter = getDelegateAdapter(i);
            size += adapter != null ? adapter.getItemCount() : 1;
        }
        return size;
    }

    @Override
    public void setHasStableIds(final boolean hasStableIds) {
        // RecyclerView.Adapter refuses to change this flag while observers are registered, so the
        // composite's own call must happen while it has none, for example before it is set on a
        // RecyclerView, and each delegate's observer is removed around the change and then
        // restored.
        super.setHasStableIds(hasStableIds);
        for (int i = delegateAdapters.size() - 1; i >= 0; i--) {
            RecyclerView.Adapter adapter = getDelegateAdapter(i);
            if (adapter != null) {
                final RecyclerView.AdapterDataObserver observer = observers.get(adapter);
                adapter.unregisterAdapterDataObserver(observer);
                adapter.setHasStableIds(hasStableIds);
                adapter.registerAdapterDataObserver(observer);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // View lifecycle management
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // getAdapterPosition can be negative (for example after removal); onViewEvent then falls
        // back to matching by view type.
        onViewEvent(ViewEvent.Recycled, holder, holder.getAdapterPosition());
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // Forwards to the owning delegate by position, or by view type when the position is
        // unknown.
        onViewEvent(ViewEvent.AttachedToWindow, holder, holder.getAdapterPosition());
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        onViewEvent(ViewEvent.DetachedFromWindow, holder, holder.getAdapterPosition());
    }

    /**
     * Lifecycle callbacks forwarded to delegates through dispatchViewEvent.
     */
    protected enum ViewEvent {
        AttachedToWindow, Recycled, DetachedFromWindow
    }

    /**
     * Routes a holder lifecycle event to the delegate owning the position; static entries receive
     * nothing.
     */
    protected void onViewEvent(ViewEvent event, ViewHolder holder, int position) {
        Logger.verbose(getClass().getSimpleName(), "onViewEvent(event: %s, position: %d, holder: %s)", event, position, holder);

        Pair<Integer, Integer> adapterPair;
        // findAdapterPosition is asked for null, so a stale position beyond the current count
        // falls through to the view type broadcast instead of throwing.
        if (position >= 0) adapterPair = findAdapterPosition(position, true); else adapterPair = null;

        if (adapterPair != null) {
            final Adapter adapter = getDelegateAdapter(adapterPair.first);
            if (adapter != null) {
                // Nested composites get the local position so they can route the event to their
                // own entry.
                if (adapter instanceof CompositeAdapter) {
                    ((CompositeAdapter)adapter).onViewEvent(event, holder, adapterPair.second);
                } else {
                    dispatchViewEvent(event, adapter, holder);
                }
            }
        } else {
            // if for some reason, the adapter is unknown, just inform all the appropriate adapters
            for (int pos = delegateAdapters.size() - 1; pos >= 0; pos--) {
                Adapter adapter = getDelegateAdapter(pos);
                if (adapter != null) {
                    // Every delegate declaring the holder's view type is told, which can be more
                    // than one when duplicate types are allowed.
                    if (((ViewTypeProvider)adapter).getViewTypes().contains(holder.getItemViewType())) {
                        dispatchViewEvent(event, adapter, holder);
                    }
                }
            }
        }
    }

    private static void dispatchViewEvent(final ViewEvent event, final RecyclerView.Adapter adapter, final ViewHolder holder) {
        // Maps each event to the matching RecyclerView.Adapter callback.
        switch (event) {
            case AttachedToWindow: adapter.onViewAttachedToWindow(holder); break;
            case Recycled: adapter.onViewRecycled(holder); break;
            case DetachedFromWindow: adapter.onViewDetachedFromWindow(holder); break;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Helper methods
    // ---------------------------------------------------------------------------------------------

    protected Pair<Integer, Integer> findPositionOf(final Object objectOrAdapter) {
        // Returns the entry index and the global position where that entry starts, or null when no
        // entry equals the argument; only ViewHolder and ViewTypeProvider arguments are accepted,
        // and anything else, null included, throws IllegalArgumentException. Example: in A(3
        // items), S, B(2), looking up B gives (2, 4).
        int position = 0;
        int pos = 0;
        boolean found = false;
        // The label lets a match leave the loop before accumulating, so position stays at the
        // matched entry's start.
        Item:
        if (objectOrAdapter instanceof RecyclerView.ViewHolder || objectOrAdapter instanceof ViewTypeProvider) {
            for (; pos < delegateAdapters.size(); pos++) {
                RecyclerView.Adapter adapter = getDelegateAdapter(pos);
                if (adapter != null) {
                    if (adapter.equals(objectOrAdapter)) {
                        found = true;
                        break Item;
                    }
                    position += adapter.getItemCount();
                } else {
                    StaticEntry staticEntry = getStaticEntry(pos);
                    if (staticEntry != null) {
                        if (staticEntry.holder.equals(objectOrAdapter)) {
                            found = true;
                            break Item;
                        }
                        position++;
                    } else
                        throw new IllegalStateException("Unknown object type in delegateAdapters");
                }
            }
        } else
            throw new IllegalArgumentException("Must be an Adapter or ViewHolder");
        return found ? new Pair<>(pos, position) : null;
    }

    protected Pair<Integer, Integer> getAdapterPosition(int itemPosition){
        // Throws rather than returning null for positions outside the list.
        return findAdapterPosition(itemPosition, false);
    }

    /**
     * Walks the entries keeping a half-open range [start, end) per entry and returns the entry
     * index with the offset inside it; empty delegates have an empty range and never match.
     * Example: in A(3), S, B(2), position 3 gives (1, 0), position 5 gives (2, 1), and position 6
     * is not found.
     */
    protected Pair<Integer, Integer> findAdapterPosition(final int position, boolean returnNullIfNotFound) {
        int adapterIndex = 0;
        int startPosition = 0;
        int endPosition = 0;
        for (int i = 0, n = delegateAdapters.size(); i < n; i++) {
            RecyclerView.Adapter adapter = getDelegateAdapter(i);
            adapterIndex = i;
            startPosition = endPosition;
            endPosition += adapter != null ? adapter.getItemCount() : 1;
            if (position >= startPosition && position < endPosition) {
                return new Pair<>(adapterIndex, position - startPosition);
            }
        }
        if (returnNullIfNotFound)
            return null;
        else
            throw new ArrayIndexOutOfBoundsException("Position " + position + " is not valid");
    }

    protected RecyclerView.Adapter getAdapterForViewType(final int viewType) {
        // Cached lookups skip the scan; once cached, a type keeps its adapter since nothing here
        // removes cache entries.
        Adapter adapter = adaptersByViewType.get(viewType);
        if (adapter != null) return adapter;
        // Look in list of delegates for a matching adapter that supports the view type
        for (int pos = delegateAdapters.size() - 1; pos >= 0; pos--) {
            adapter = getDelegateAdapter(pos);
            // Scanning from the last entry means the last delegate declaring the type wins when
            // duplicates are allowed.
            if (adapter != null && ((ViewTypeProvider)adapter).getViewTypes().contains(viewType)) {
                // Cache the result for the future
                adaptersByViewType.append(viewType, adapter);
                return adapter;
            }
        }
        throw new IllegalStateException("No adapters support the viewType " + viewType);
    }

    protected boolean isDelegateAdapter(int pos) {
        // Entries that are not ViewTypeProvider are treated as StaticEntry by getStaticEntry.
        return delegateAdapters.get(pos) instanceof ViewTypeProvider;
    }

    protected StaticEntry getStaticEntry(int pos) {
        // Null for delegate entries; callers use the null to tell the two entry kinds apart.
        if (!isDelegateAdapter(pos)) return (StaticEntry)delegateAdapters.get(pos);
        return null;
    }

    @SuppressWarnings("unchecked")
    protected <T extends RecyclerView.Adapter & ViewTypeProvider> T getDelegateAdapter(final int pos) {
        // Unchecked cast; returns null for static entries.
        if (isDelegateAdapter(pos)) return (T)delegateAdapters.get(pos);
        return null;
    }

    /**
     * True when any delegate shares at least one type with the given set; static entries are not
     * checked here, as their types are covered by staticViewHolders.
     */
    private boolean containsViewType(final Set<Integer> viewTypes) {
        for (int pos = delegateAdapters.size() - 1; pos >= 0; pos--) {
            RecyclerView.Adapter adapter = getDelegateAdapter(pos);
            if (adapter != null) {
                // Copied because a provider's set may be unmodifiable, as ViewTypeAdapter's is,
                // and retainAll would then throw UnsupportedOperationException.
                final Set<Integer> existingTypes = new HashSet<>(((ViewTypeProvider)adapter).getViewTypes());
                existingTypes.retainAll(viewTypes);
                if (!existingTypes.isEmpty()) return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Delegate adapter callbacks
    // ---------------------------------------------------------------------------------------------

    protected void onAdapterChanged(final RecyclerView.Adapter adapter) {
        Logger.verbose(getClass().getSimpleName(), "onAdapterChanged(%s)", adapter);
        // A full change in one delegate is reported as a full change of the whole list.
        notifyDataSetChanged();
    }

    protected void onAdapterItemRangeChanged(final RecyclerView.Adapter adapter, final int positionStart, final int itemCount) {
        // Only entries before the delegate are summed, so its own count, already changed when this
        // fires, does not shift the offset. Example: B starting at 4 reporting item 1 changed
        // becomes position 5.
        Pair<Integer, Integer> startOffset = findPositionOf(adapter);
        Logger.verbose(getClass().getSimpleName(), "onAdapterItemRangeChanged(%s, start: %d, startOffset: %d, itemCount: %d)", adapter, positionStart, startOffset.second + positionStart, itemCount);
        notifyItemRangeChanged(positionStart + startOffset.second, itemCount);
    }

    protected void onAdapterItemRangeInserted(final RecyclerView.Adapter adapter, final int positionStart, final int itemCount) {
        // Same offset shift as for changes; inserted items land at positionStart plus the
        // delegate's start.
        Pair<Integer, Integer> startOffset = findPositionOf(adapter);
        Logger.verbose(getClass().getSimpleName(), "onAdapterItemRangeInserted(%s, start: %d, startOffset: %d, itemCount: %d)", adapter, positionStart, startOffset.second + positionStart, itemCount);
        notifyItemRangeInserted(positionStart + startOffset.second, itemCount);
    }

    protected void onAdapterItemRangeRemoved(final RecyclerView.Adapter adapter, final int positionStart, final int itemCount) {
        // Removals are shifted the same way; the delegate has already dropped the items, which
        // does not affect its own start offset.
        Pair<Integer, Integer> startOffset = findPositionOf(adapter);
        Logger.verbose(getClass().getSimpleName(), "onAdapterItemRangeRemoved(%s, start: %d, startOffset: %d, itemCount: %d)", adapter, positionStart, startOffset.second + positionStart, itemCount);
        notifyItemRangeRemoved(positionStart + startOffset.second, itemCount);
    }

    protected void onAdapterItemRangeMoved(final RecyclerView.Adapter adapter, final int fromPosition, final int toPosition, final int itemCount) {
        Logger.verbose(getClass().getSimpleName(), "onAdapterItemRangeMoved(%s, fromPosition: %d, toPosition: %d, itemCount: %d)", adapter, fromPosition, toPosition, itemCount);
        // Moves are not translated into a composite move; the whole list is reported as changed.
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------------------------------------
    // Static view holder class
    // ---------------------------------------------------------------------------------------------

    private static final class StaticEntry {
        /**
         * Each StaticEntry fills exactly one list position; these defaults are replaced by the
         * constructor's arguments.
         */
        int viewType = -1;
        long itemId = RecyclerView.NO_ID;
        final RecyclerView.ViewHolder holder;

        public StaticEntry(final long itemId, final int viewType, final RecyclerView.ViewHolder holder) {
            this.holder = holder;
            this.viewType = viewType;
            this.itemId = itemId;
        }

    }

    // ---------------------------------------------------------------------------------------------
    // Convenience adapter classes
    // ---------------------------------------------------------------------------------------------

    public abstract static class ViewTypeAdapter extends RecyclerView.Adapter implements ViewTypeProvider {
        /**
         * Read-only set built once from the constructor arguments and returned as-is by
         * getViewTypes.
         */
        private final Set<Integer> viewTypes;

        /**
         * Creates a ViewTypeAdapter, which is a {@link RecyclerView.Adapter Adapter} that provides a set
         * of view types to prevent conflicts with other Adapters.
         * @param viewTypes the item view types supported by this adapter
         */
        protected ViewTypeAdapter(int... viewTypes) {
            // Repeated values collapse into one; an empty argument list yields an empty set, which
            // addAdapter rejects.
            Set<Integer> viewTypeSet = new HashSet<>();
            for (int viewTypeIndex = viewTypes.length - 1; viewTypeIndex >= 0; viewTypeIndex--) {
                viewTypeSet.add(viewTypes[viewTypeIndex]);
            }
            this.viewTypes = Collections.unmodifiableSet(viewTypeSet);
        }

        @Override
        public Set<Integer> getViewTypes() { return viewTypes; }
    }

    /**
     * Adapter whose binding goes through bindItem with the holder already typed as VH.
     */
    public abstract static class TypedAdapter<VH extends RecyclerView.ViewHolder> extends ViewTypeAdapter {

        protected TypedAdapter(int... viewTypes) {
            super(viewTypes);
        }

        @Override
        public final void onBindViewHolder(ViewHolder holder, int position) {
            // The cast to VH is unchecked; a holder of another class fails with ClassCastException
            // when the subclass's bindItem receives it.
            bindItem((VH)holder, position);
        }

        public abstract void bindItem(VH holder, int position);
    }

}
