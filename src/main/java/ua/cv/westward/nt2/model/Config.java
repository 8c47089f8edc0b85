/*
 * Holds the app's configuration lists: sections, intervals, verification services, hosts with
 * their tasks, and the last task options. They are filled in one of two ways. The storage
 * constructor loads the parts chosen by a bit mask. Builder assembles the lists in memory, rejects
 * duplicates as they are added, and can check in build that the base objects exist. The find and
 * getEnabled methods scan the loaded lists linearly and return the first match, null, or a
 * fallback. A part that was not loaded is an empty list, so lookups on it find nothing.
 */
package ua.cv.westward.nt2.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.cv.westward.nt2.storage.HostStorage;
import ua.cv.westward.nt2.storage.IntervalStorage;
import ua.cv.westward.nt2.storage.MruStorage;
import ua.cv.westward.nt2.storage.ServiceStorage;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.query.SectionQueries;
import ua.cv.westward.nt2.storage.query.ServiceQueries;

/**
 * App configuration, containing hosts, services, intervals
 * and other object lists.
 */
public final class Config {

	public final List<Section> sections;
	public final List<Interval> intervals;
	public final List<Service2> services;
	public final List<Host> hostTasks;
	public final List<LogEntry> mruEntries;
	public final OptionSet options;

	/**
	 * Takes the Builder's lists by reference, so the Config and the Builder share them.
	 */
	private Config(Builder builder) {
		sections = builder.sections;
		intervals = builder.intervals;
		services = builder.services;
		hostTasks = builder.hostTasks;
		mruEntries = builder.mruEntries;
		options = builder.options;
	}

	/**
	 * Loads the parts selected by {@code allow} from storage:
	 * 1 - sections, 2 - intervals, 4 - services, 0x18 - tasks, 0x10 - task options.
	 */
	public Config(Storage storage, int allow) {
		// Created only when needed, and shared between the section branch and the task branch so
		// that HostStorage is created at most once.
		HostStorage hostStorage = null;

		if ((allow & 1) > 0) {
			hostStorage = storage.createInstance(HostStorage.class);
			SectionQueries sectionQueries = new SectionQueries(hostStorage.database.getReadableDatabase());
			// The LEFT JOIN keeps sections that have no hosts, with a count of 0. Rows are sorted
			// by section name.
			sections = SectionQueries.readSections(sectionQueries.new SectionCursor("SELECT s.*, COUNT(h._id) FROM sections s LEFT JOIN hosts h ON s._id=h.section_id GROUP BY s._id ORDER BY s.name"));
		} else {
			sections = Collections.emptyList();
		}

		if ((allow & 2) > 0) {
			IntervalStorage intervalStorage = storage.createInstance(IntervalStorage.class);
			intervals = intervalStorage.listIntervals();
		} else {
			intervals = Collections.emptyList();
		}

		if ((allow & 4) > 0) {
			ServiceStorage serviceStorage = storage.createInstance(ServiceStorage.class);
			services = new ServiceQueries(serviceStorage.database.getReadableDatabase()).listServices();
		} else {
			services = Collections.emptyList();
		}

		// The mask 0x18 covers the 8 and 0x10 bits, so either bit loads tasks. For example, allow
		// 0x10 loads tasks and options, allow 8 loads tasks with options left null, and 0x1F loads
		// every part.
		if ((allow & 0x18) > 0) {
			if (hostStorage == null) {
				hostStorage = storage.createInstance(HostStorage.class);
			}
			HostStorage.HostRowLoader taskLoader = new HostStorage.HostRowLoader(hostStorage.database.getReadableDatabase());
			// A section with no hosts still yields a row through the LEFT JOINs. Column c is the
			// host count of each section. Rows are ordered by section name, then host uri.
			taskLoader.load(new StringBuilder(524)
					.append("SELECT sections.*, hosts.*, tasks._id, tasks.options, services.*, intervals.*, (SELECT COUNT(*) FROM hosts h WHERE h.section_id = sections._id) c FROM sections")
					.append(" LEFT JOIN hosts ON sections._id = hosts.section_id")
					.append(" LEFT JOIN tasks ON hosts._id = tasks.host_id")
					.append(" LEFT JOIN t2s ON tasks._id = t2s.task_id")
					.append(" LEFT JOIN services ON t2s.service_id = services._id")
					.append(" LEFT JOIN t2i ON tasks._id = t2i.task_id")
					.append(" LEFT JOIN intervals ON t2i.interval_id = intervals._id")
					.append(" ORDER BY sections.name, hosts.uri").toString(), null);
			hostTasks = taskLoader.hosts;
		} else {
			hostTasks = Collections.emptyList();
		}

		// Options come from the newest TASK_OPTIONS log entry. When its extra text is empty or
		// null, a fresh OptionSet is used instead of parsing.
		if ((allow & 0x10) > 0) {
			MruStorage mruStorage = storage.createInstance(MruStorage.class);
			LogEntry lastTask = mruStorage.getLatestByType(LogEntry.LogType.TASK_OPTIONS);
			OptionSet optionSet = org.apache.commons.lang3.StringUtils.isEmpty(lastTask.extra) ?
					new OptionSet() : new OptionSet(lastTask.extra);
			options = optionSet;
		} else {
			// options is null when the 0x10 bit is clear, so callers must check it before use.
			options = null;
		}

		// This constructor never loads MRU entries; the list is always empty here.
		mruEntries = Collections.emptyList();
	}

	/**
	 * Prefers the section titled exactly "Default", otherwise the first section in the list.
	 * Returns null only when there are no sections.
	 */
	public Section findDefaultSection() {
		// Сначала ищем раздел по умолчанию
		Section defaultSection = null;
		for (Section section : sections) {
			if (section.title.equals("Default")) {
				defaultSection = section;
				break;
			}
		}
		if (defaultSection == null) {
			// Раздел по умолчанию не найден
			// Отобразить первый попавшийся
			if (sections.size() > 0) {
				defaultSection = sections.get(0);
			}
		}
		return defaultSection;
	}

	/**
	 * Collects default intervals; with none, falls back to the first interval. The result is empty
	 * only when there are no intervals.
	 */
	public List<Interval> getEnabledIntervals() {
		List<Interval> enabledIntervals = new ArrayList<Interval>();
		for (Interval interval: intervals) {
			if (interval.isDefault()) {
				enabledIntervals.add(interval);
			}
		}
		if (enabledIntervals.size() == 0) {
			// Интервалы по умолчанию не найдены
			// Использовать первый интервал списка
			if (intervals.size() > 0) {
				enabledIntervals.add(intervals.get(0));
			}
		}
		return enabledIntervals;
	}

	/**
	 * Returns every service marked Default. If there is none, returns only the first HTTP service.
	 * Failing that, returns the first service. For example, with no defaults and the services
	 * [FTP, HTTP, HTTP], the result is the first HTTP service. The result is empty only when there
	 * are no services.
	 */
	public List<Service2> getEnabledServices() {
		// Сначала ищем сервис по умолчанию
		List<Service2> enabledServices = new ArrayList<Service2>();
		for (Service2 service : services) {
			if (service.options.isEnabled(ServiceOption.Default)) {
				enabledServices.add(service);
			}
		}
		if (enabledServices.size() == 0) {
			// Начальное значение - http-сервис
			for (Service2 service : services) {
				if (service.type == Service2.ServiceType.HTTP) {
					enabledServices.add(service);
					return enabledServices;
				}
			}
			if (services.size() > 0) {
				enabledServices.add(services.get(0));
			}
		}
		return enabledServices;
	}

	/**
	 * Matches the interval description exactly and is case-sensitive. Returns the first match, or
	 * null.
	 */
	public Interval findInterval(String title) {
		for (Interval interval : intervals) {
			if (interval.description.equals(title)) {
				return interval;
			}
		}
		return null;
	}

	public List<Section> findSectionsByType(Section.SectionType type) {
		// Sized to the whole list as an upper bound, so adding matches never needs a resize.
		List<Section> matchedSections = new ArrayList<Section>(sections.size());
		for (Section section : sections) {
			if (section.type == type) {
				matchedSections.add(section);
			}
		}
		return matchedSections;
	}

	public Section findSection(String title) {
		for (Section section : sections) {
			if (section.title.equals(title)) {
				return section;
			}
		}
		return null;
	}

	/**
	 * Returns only the first section of the type, or null.
	 */
	public Section findSectionByType(Section.SectionType type) {
		for (Section section : sections) {
			if (section.type == type) {
				return section;
			}
		}
		return null;
	}

	/**
	 * Compares the enum constant's name exactly, so "http" does not match HTTP.
	 */
	public Service2 findService(String typeName) {
		for (Service2 service : services) {
			if (service.type.name().equals(typeName)) {
				return service;
			}
		}
		return null;
	}

	/**
	 * Поиск задачи по uri и разделу
	 */
	public Host findTask(String uri, Section section) {
		// section must not be null, because isKey is called on it. A task matches when both its
		// uri and its section key match, and the first match wins.
		Host currentTask = null;
		for (Host task : hostTasks) {
			if (task.uri.equals(uri) && section.isKey(task.section.key)) {
				currentTask = task;
				break;
			}
		}
		return currentTask;
	}

	/**
	 * Returns the first section whose isKey accepts the key, or null.
	 */
	public Section findSectionMatching(String key) {
		for (Section section : sections) {
			if (section.isKey(key)) {
				return section;
			}
		}
		return null;
	}

	/**
	 * Gathers sections, intervals and services. Each add method rejects a clash with an entry
	 * already added and throws before the list changes. The hostTasks and mruEntries lists are
	 * public and are filled directly by the caller.
	 */
	public static final class Builder {

		final List<Section> sections = new ArrayList<Section>(4);
		final List<Interval> intervals = new ArrayList<Interval>(4);
		final List<Service2> services = new ArrayList<Service2>(5);
		public final List<Host> hostTasks = new ArrayList<Host>(3);
		public final List<LogEntry> mruEntries = new ArrayList<LogEntry>(5);
		final OptionSet options = new OptionSet();

		public Builder() {
		}

		/**
		 * Rejects a title equal to an existing one (two null titles count as equal), a second
		 * Trusted section, or a second section carrying the Default option.
		 */
		public Builder addSection(Section section) {
			for (Section dup : sections) {
				if (org.apache.commons.lang3.StringUtils.equals(section.title, dup.title)) {
					throw new IllegalArgumentException("Duplicated section name " + section.title);
				}
				if (section.type == Section.SectionType.Trusted && dup.type == Section.SectionType.Trusted) {
					throw new IllegalArgumentException("Trusted section already exists");
				}
				if (section.hasOption(SectionOptions.SectionOption.Default) && dup.hasOption(SectionOptions.SectionOption.Default)) {
					throw new IllegalArgumentException("Default section already exists");
				}
			}
			sections.add(section);
			return this;
		}

		/**
		 * At most one default interval is accepted; a rejected interval is not added.
		 */
		public Builder addInterval(Interval interval) {
			for (Interval dup : intervals) {
				if (org.apache.commons.lang3.StringUtils.equals(interval.description, dup.description)) {
					throw new IllegalArgumentException("Duplicated interval description " + interval.description);
				}
				if (interval.isDefault() && dup.isDefault()) {
					throw new IllegalArgumentException("Default interval already exists");
				}
			}
			intervals.add(interval);
			return this;
		}

		/**
		 * Only the service name is checked, so two services of the same type with different names
		 * are both accepted.
		 */
		public Builder addService(Service2 service) {
			for (Service2 dup : services) {
				if (org.apache.commons.lang3.StringUtils.equals(service.name, dup.name)) {
					throw new IllegalArgumentException("Duplicated service name " + service.name);
				}
			}
			services.add(service);
			return this;
		}

		/**
		 *
		 * @param check выполнить проверку наличия базовых объектов
		 * @return new instance
		 * @throws IllegalStateException
		 */
		public Config build(boolean check) {
			// Without check nothing is validated. With it, flag bits record what was found: 1 a
			// Default section of kind Hosts, 2 a Trusted section, 4 a default interval. One Trusted
			// and one Default Hosts section give 3.
			if (check) {
				// minor validation
				if (sections.size() == 0) throw new IllegalStateException("Any section is not defined");
				int flags = 0;
				for (Section section : sections) {
					if (section.type == Section.SectionType.Trusted) {
						flags |= 2;
					}
					if (section.type == Section.SectionType.Hosts && section.hasOption(SectionOptions.SectionOption.Default)) {
						flags |= 1;
					}
				}
				if ((flags & 1) == 0) throw new IllegalStateException("Default section is not defined");
				if ((flags & 2) == 0) throw new IllegalStateException("Trusted section is not defined");

				if (intervals.size() == 0) throw new IllegalStateException("Any interval is not defined");
				for (Interval interval : intervals) {
					if (interval.isDefault()) {
						flags |= 4;
					}
				}
				if ((flags & 4) == 0) throw new IllegalStateException("Default interval is not defined");

				if (services.size() == 0) throw new IllegalStateException("Any verification service is not defined");
				// Every constant of Service2.ServiceType needs at least one service of that type.
				// Adding a constant to the enum therefore makes build(true) fail until a matching
				// service is added.
				for (Service2.ServiceType type : Service2.ServiceType.values()) {
					boolean found = false;
					for (Service2 service : services) {
						if (service.type == type) {
							found = true;
							break;
						}
					}
					if (!found) throw new IllegalStateException("Base verification service " + type.name() + " is not defined");
				}
			}
			// With check false, any lists are accepted, including empty ones.
			return new Config(this);
		}

	}
}
