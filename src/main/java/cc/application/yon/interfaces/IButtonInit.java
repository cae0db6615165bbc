package cc.application.yon.interfaces;

/**
 * A screen that looks up its buttons and wires their listeners in one place.
 */
public interface IButtonInit {
	public void initButtons();
}
