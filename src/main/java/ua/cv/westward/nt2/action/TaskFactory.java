package ua.cv.westward.nt2.action;

import ua.cv.westward.nt2.tasks.HostAction;
import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.model.AsyncJob;

public abstract class TaskFactory extends BaseAction implements HostAction {
	/**
	 * Subclasses build a task from the given prompt; the task yields no value.
	 */
	public abstract AsyncJob<Void> createJob(String prompt);
}
