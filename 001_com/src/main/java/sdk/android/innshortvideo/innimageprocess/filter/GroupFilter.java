/*
 * A filter made of inner filters that a subclass registers as initial, terminal or plain members.
 * External textures are passed to the initial filters, and textures coming back from a terminal
 * filter are passed on to the group's own targets with the group named as their source.
 * Registering an input index is forwarded to the initial filters, which is what lets their source
 * check accept the external source. Destroying or resizing the group reaches each member in the
 * filters list.
 */
package sdk.android.innshortvideo.innimageprocess.filter;

import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.input.GLTextureOutputRenderer;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

public abstract class GroupFilter extends BasicFilter {
    private List<BasicFilter> initialFilters = new ArrayList<>();
    private List<BasicFilter> terminalFilters = new ArrayList<>();
    /**
     * Holds every member once and is the list used by destroy and setRenderSize; initialFilters
     * and terminalFilters accept duplicates.
     */
    private List<BasicFilter> filters = new ArrayList<>();

    @Override
    public void destroy() {
        super.destroy();
        // Initial and terminal filters are also in this list, so each of them is destroyed here
        // too.
        for (BasicFilter filter : filters) {
            filter.destroy();
        }
    }

    @Override
    public void newTextureReady(int inputTexture, GLTextureOutputRenderer source, boolean newData, long presetTimeus) {
        // A texture from a terminal filter is the group's result, so targets see the group itself
        // as the source, at the terminal filter's size.
        if (terminalFilters.contains(source)) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
            synchronized (getLockObject()) {
                for (GLTextureInputRenderer tr : getTargets()) {
                    tr.newTextureReady(inputTexture, this, newData, presetTimeus);
                }
            }
        } else {
            // Any other source counts as external input; each initial filter checks it against the
            // source stored through registerTextureIndices.
            for (BasicFilter filter : initialFilters) {
                filter.newTextureReady(inputTexture, source, newData, presetTimeus);
            }
        }
    }

    @Override
    public void registerTextureIndices(int index, GLTextureOutputRenderer source) {
        for (BasicFilter filter : initialFilters) {
            filter.registerTextureIndices(index, source);
        }
    }

    @Override
    public void unregisterTextureIndices(int index) {
        for (BasicFilter filter : initialFilters) {
            filter.unregisterTextureIndices(index);
        }
    }

    protected void registerFilter(BasicFilter filter) {
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    protected void registerInitialFilter(BasicFilter filter) {
        initialFilters.add(filter);
        registerFilter(filter);
    }

    protected void registerTerminalFilter(BasicFilter filter) {
        terminalFilters.add(filter);
        registerFilter(filter);
    }

    protected boolean unregisterFilter(BasicFilter filter) {
        return filters.remove(filter);
    }

    protected boolean unregisterInitialFilter(BasicFilter filter) {
        // This also removes the filter from the filters list even when it is still in
        // terminalFilters, so destroy and setRenderSize stop reaching it.
        initialFilters.remove(filter);
        return unregisterFilter(filter);
    }

    protected boolean unregisterTerminalFilter(BasicFilter filter) {
        terminalFilters.remove(filter);
        return unregisterFilter(filter);
    }

    @Override
    public void setRenderSize(int width, int height) {
        // Only the members are resized; the superclass implementation is not called for the group
        // itself.
        for (BasicFilter filter : filters) {
            filter.setRenderSize(width, height);
        }
    }

    @Override
    public int getTextureOut() {
        // The first terminal filter's texture is the group's output, and -1 is returned when no
        // terminal filter is registered.
        if (terminalFilters != null && !terminalFilters.isEmpty() && terminalFilters.get(0) != null) {
            return terminalFilters.get(0).getTextureOut();
        } else {
            return -1;
        }
    }
}
