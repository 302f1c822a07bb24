package nullability;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mn.CollectionsKt;
import xn.Intrinsics;

public final class AnnotationExtractor extends AbstractAnnotationResolver<oo.c_2> {
	// collects enum entry names from a constant value, flattening nested arrays
	private final List<String> extractValues(rp.g_2<?> value) {
		// rp.b_2 values are flattened recursively, an rp.j_2 yields exactly one name, and any
		// other value yields an empty list.
		if (!(value instanceof rp.b_2)) {
			return value instanceof rp.j_2 ? CollectionsKt.e(((rp.j_2) value).c().e()) : CollectionsKt.k();
		} else {
			List destination = new ArrayList();
			Iterable elements = (Iterable) ((rp.b_2) value).b();
			Iterator iterator = elements.iterator();

			while (iterator.hasNext()) {
				Object element = iterator.next();
				rp.g_2 item = (rp.g_2) element;
				// The recursion handles arrays nested to any depth, and names keep their element
				// order.
				List values = extractValues(item);
				CollectionsKt.A((Collection) destination, (Iterable) values);
			}

			return (List) destination;
		}
	}

	public AnnotationExtractor(TypeEnhancementState javaTypeEnhancementState) {
		super(javaTypeEnhancementState);
		// The argument check follows super(), because Java requires the super call to come first.
		Intrinsics.g(javaTypeEnhancementState, "javaTypeEnhancementState");
	}

	@Override
	protected mp.c_2 getFqName(oo.c_2 annotation) {
		Intrinsics.g(annotation, "<this>");
		return annotation.g();
	}

	@Override
	protected Object getOwner(oo.c_2 annotation) {
		Intrinsics.g(annotation, "<this>");
		no.e_2 annotationClass = tp.c_2.i(annotation);
		// No fallback here, unlike getMetaAnnotations. Whatever tp.c_2.i returns is passed to
		// Intrinsics.d before being returned.
		Intrinsics.d(annotationClass);
		return annotationClass;
	}

	@Override
	protected Iterable<oo.c_2> getMetaAnnotations(oo.c_2 annotation) {
		Intrinsics.g(annotation, "<this>");
		oo.a_2 annotationClass = tp.c_2.i(annotation);
		Iterable annotations;
		// An unresolved annotation class or a null annotation list gives an empty iterable instead
		// of null.
		if (annotationClass != null) {
			annotations = annotationClass.getAnnotations();
			if (annotations != null) {
				return annotations;
			}
		}
		annotations = (Iterable) CollectionsKt.k();
		return annotations;
	}

	@Override
	protected Iterable<String> enumArguments(oo.c_2 annotation, boolean valueOnly) {
		Intrinsics.g(annotation, "<this>");
		Map arguments = annotation.a();
		ArrayList<String> result = new ArrayList<>();
		Iterator iterator = arguments.entrySet().iterator();

		while (iterator.hasNext()) {
			Object element = iterator.next();
			Map.Entry entry = (Map.Entry) element;
			mp.f_2 key = (mp.f_2) entry.getKey();
			rp.g_2 value = (rp.g_2) entry.getValue();
			// With valueOnly set, only the argument keyed AnnotationNames.DEFAULT_MEMBER
			// contributes and the rest add nothing. Without it, every argument contributes, in map
			// iteration order.
			CollectionsKt.A((Collection) result, (Iterable) ((!valueOnly || Intrinsics.b(key, AnnotationNames.DEFAULT_MEMBER)) ? extractValues(value) : CollectionsKt.k()));
		}

		return result;
	}

}
