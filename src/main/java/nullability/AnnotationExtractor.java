/*
 * Adapts Kotlin reflection's AnnotationDescriptor to AbstractAnnotationTypeQualifierResolver,
 * which drives the resolution and calls back into these overrides. getFqName and getKey identify
 * an annotation by its name and by its annotation class. getMetaAnnotations lists the annotations
 * placed on that class. enumArguments turns the annotation's arguments into enum entry names
 * through the recursive extractValues.
 */
package nullability;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.load.java.AbstractAnnotationTypeQualifierResolver;
import kotlin.reflect.jvm.internal.impl.load.java.JavaTypeEnhancementState;
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotated;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue;
import kotlin.reflect.jvm.internal.impl.resolve.constants.ArrayValue;
import kotlin.reflect.jvm.internal.impl.resolve.constants.EnumValue;

public final class AnnotationExtractor extends AbstractAnnotationTypeQualifierResolver<AnnotationDescriptor> {
	// collects enum entry names from a constant value, flattening nested arrays
	private final List<String> extractValues(ConstantValue<?> value) {
		// ArrayValue values are flattened recursively, an EnumValue yields exactly one name, and any
		// other value yields an empty list.
		if (!(value instanceof ArrayValue)) {
			return value instanceof EnumValue ? CollectionsKt.listOf(((EnumValue) value).getEnumEntryName().getIdentifier()) : CollectionsKt.emptyList();
		} else {
			// Worked example: an array holding [A, B] and C flattens to [A, B, C], keeping element
			// order, while a non-enum element such as a string contributes nothing.
			List destination = new ArrayList();
			Iterable elements = (Iterable) ((ArrayValue) value).getValue();
			Iterator iterator = elements.iterator();

			while (iterator.hasNext()) {
				Object element = iterator.next();
				ConstantValue item = (ConstantValue) element;
				List values = extractValues(item);
				CollectionsKt.addAll((Collection) destination, (Iterable) values);
			}

			return (List) destination;
		}
	}

	/**
	 * Java requires the super call first, so the superclass receives the state before the null
	 * check on it runs.
	 */
	public AnnotationExtractor(JavaTypeEnhancementState javaTypeEnhancementState) {
		super(javaTypeEnhancementState);
		Intrinsics.checkNotNullParameter(javaTypeEnhancementState, "javaTypeEnhancementState");
	}

	@Override
	protected FqName getFqName(AnnotationDescriptor annotation) {
		Intrinsics.checkNotNullParameter(annotation, "<this>");
		return annotation.getFqName();
	}

	@Override
	protected Object getKey(AnnotationDescriptor annotation) {
		Intrinsics.checkNotNullParameter(annotation, "<this>");
		// The annotation class itself serves as the key, so annotations are told apart by their
		// class rather than by their argument values.
		ClassDescriptor annotationClass = DescriptorUtilsKt.getAnnotationClass(annotation);
		// No fallback here, unlike getMetaAnnotations. Whatever getAnnotationClass returns is passed to
		// Intrinsics.checkNotNull before being returned.
		Intrinsics.checkNotNull(annotationClass);
		return annotationClass;
	}

	@Override
	protected Iterable<AnnotationDescriptor> getMetaAnnotations(AnnotationDescriptor annotation) {
		Intrinsics.checkNotNullParameter(annotation, "<this>");
		Annotated annotationClass = DescriptorUtilsKt.getAnnotationClass(annotation);
		Iterable annotations;
		// A null class and a null annotation list both lead to an empty result instead of a
		// failure, so callers can always iterate.
		if (annotationClass != null) {
			annotations = annotationClass.getAnnotations();
			if (annotations != null) {
				return annotations;
			}
		}
		annotations = (Iterable) CollectionsKt.emptyList();
		return annotations;
	}

	@Override
	protected Iterable<String> enumArguments(AnnotationDescriptor annotation, boolean valueOnly) {
		Intrinsics.checkNotNullParameter(annotation, "<this>");
		Map arguments = annotation.getAllValueArguments();
		// Worked example: arguments value=[X, Y] and other=Z give [X, Y] when valueOnly is true,
		// and X, Y and Z in map order when it is false.
		ArrayList<String> result = new ArrayList<>();
		Iterator iterator = arguments.entrySet().iterator();

		while (iterator.hasNext()) {
			Object element = iterator.next();
			Map.Entry entry = (Map.Entry) element;
			Name key = (Name) entry.getKey();
			ConstantValue value = (ConstantValue) entry.getValue();
			// With valueOnly set, only the argument keyed JvmAnnotationNames.DEFAULT_ANNOTATION_MEMBER_NAME
			// contributes and the rest add nothing. Without it, every argument contributes, in map
			// iteration order.
			CollectionsKt.addAll((Collection) result, (Iterable) ((!valueOnly || Intrinsics.areEqual(key, JvmAnnotationNames.DEFAULT_ANNOTATION_MEMBER_NAME)) ? extractValues(value) : CollectionsKt.emptyList()));
		}

		// Names are appended as found, so the same entry name from two arguments appears twice.
		return result;
	}

}
