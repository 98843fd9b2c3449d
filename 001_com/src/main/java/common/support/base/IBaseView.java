package common.support.base;

/**
 * Marker for the view side of a BasePresenter (activity, fragment or dialog). The view
 * interfaces built on it add their own callbacks.
 */
public interface IBaseView {
}
