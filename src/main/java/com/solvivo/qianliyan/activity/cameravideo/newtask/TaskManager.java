/*
 * Builds GenericTask subclasses by reflection, starts them, and tracks them so they can all be
 * cancelled together. runTask constructs a task and registers it. A singleton task goes into
 * singleTasks under its simple class name; any other task goes into the plain list. It then
 * executes the task with the parameters. deleteTask removes a task from whichever collection holds
 * it, and cancelAll cancels every registered task and empties both.
 */
package com.solvivo.qianliyan.activity.cameravideo.newtask;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class TaskManager {
	public static final Integer CANCEL_ALL = 1;

	 protected Map<String, GenericTask> singleTasks = new HashMap<String, GenericTask>();
	 // the list of tasks that the manager has been asked to run
	 private List<GenericTask> tasks = new ArrayList<GenericTask>();
	 
	 /**
	  * 取消所有任务
	  */
	 public void cancelAll() {  
		 for (GenericTask task : tasks) {
			 task.cancel(true);
		 }
		 
		 Iterator<Map.Entry<String, GenericTask>> it = singleTasks.entrySet().iterator();
		 while (it.hasNext()) {
			 Map.Entry<String, GenericTask> entry = it.next();
			 entry.getValue().cancel(true);
		 }
		 tasks.clear();
		 singleTasks.clear();
	 }

	 protected void addTask(GenericTask task, String tag) {
		 if (task == null) return;
		 // A null or empty tag sends the task to the plain list; a non-empty tag replaces any task
		 // already stored under it.
		 if (TextUtils.isEmpty(tag)) {
			 tasks.add(task);
		 } else {
			 singleTasks.put(tag, task);
		 }
	 }
	 
	 // remove a task from the queue of tasks being managed
	 public void deleteTask(GenericTask task) {
		 if (task == null) return;
		 
		 String className = task.getClass().getSimpleName();
		 // This is an identity check, so a non-singleton task of the same class falls through to
		 // list removal.
		 if (getSingletonTask(className) == task) {
			 singleTasks.remove(className);
		 } else {
			 tasks.remove(task);
		 }
	 }
	 
	 public GenericTask getSingletonTask(String taskName) {
		 return singleTasks.get(taskName);
	 }

	 // execute the task
	 @SuppressWarnings("unchecked")
	 public GenericTask runTask(Class taskClass, Context context, TaskListener taskListener, Map<String, Object> parameters, boolean isSingleton) {
		 GenericTask task = singleTasks.get(taskClass.getSimpleName());
		 // A singleton request reuses the stored task, and the context, listener and parameters
		 // passed in are ignored.
		 if (isSingleton && task != null) {
			 return task;
		 }
		 task = null; // a failed construction must not run the stored singleton again
		 
		try {
			//使用反射生成对象。
			Constructor constructor = taskClass.getConstructor(new Class[]{Context.class, TaskManager.class,
					TaskListener.class, java.util.Map.class});
			
			task = (GenericTask) constructor.newInstance(context, this, taskListener, parameters);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// Any reflection failure leaves task null, which is returned without registering or
		// executing anything.
		if (task == null) {
			return task;
		}
        
        //非单例模式传入空字符串，任务加入普通任务列表；单例模式以类名为Key。
        addTask(task, (isSingleton ? taskClass.getSimpleName() : ""));
        
        if (Build.VERSION.SDK_INT < 11) {
  			task.execute(parameters);
        } else {
      	 	java.util.concurrent.ExecutorService executor = Executors.newCachedThreadPool();
			task.executeOnExecutor(executor, parameters);
        }
        
        return task;
   };
}
